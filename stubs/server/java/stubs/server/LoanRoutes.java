// Stand-in for the savings society's backend server: the routes of loans, the prequalified amount,
// statements, the schedule, shares, airtime and secured-loan applications.
package stubs.server;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.StubServer.html;
import static stubs.server.StubServer.json;
import static stubs.server.StubServer.memberRoute;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.route;
import static stubs.server.StubServer.state;
import static stubs.server.StubServer.table;
import static stubs.server.StubServer.text;

final class LoanRoutes {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private LoanRoutes() {
    }

    /** Why a member may not take a new loan now, or null: the account's status, or any loan in review or unpaid. */
    static String blocker(State.Member m) {
        if (m == null) {
            return StubServer.NO_ACCOUNT;
        }
        if (!m.status.equalsIgnoreCase("Active")) {
            return "Your account is " + m.status + ". Kindly contact the society.";
        }
        for (State.Loan l : m.loans) {
            if (l.status.equals("review")) {
                return "Your " + l.type + " application of Kshs " + State.num(l.principal)
                        + " is still under review. You will be notified once the review process is completed.";
            }
            if (l.open()) {
                return "You have an unpaid " + l.type + " of Kshs " + State.money(l.balance()) + ". Kindly repay that loan first.";
            }
        }
        return null;
    }

    /** The member's shopping offers still in play: in review, approved and not spent, or spent and unpaid. */
    static List<Object> offers(State.Member m) {
        List<Object> list = new ArrayList<>();
        for (State.Loan l : m == null ? new ArrayList<State.Loan>() : m.loans) {
            if (l.kind.equals("shopping") && (l.open() || (l.status.equals("approved") && !l.disbursed))) {
                list.add(obj("amount", State.num(l.principal), "loandisbursed", l.disbursed ? "1" : "0",
                        "loanapproved", l.status.equals("approved") ? "1" : "0"));
            }
        }
        return list;
    }

    /** The pre-qualification line: "unclaimed borrow exists-<amount>-<middle>#<rate>#<fee>", or "no record exists". */
    static String prequalified(State.Member m, double amount, String middle, double rate, double fee) {
        if (m == null || m.preAmount == null) {
            return "no record exists";
        }
        return "unclaimed borrow exists-" + State.num(Math.floor(Math.max(0, amount))) + "-" + middle
                + "#" + State.num(rate) + "#" + State.num(fee);
    }

    static String status(State.Loan l) {
        if (l.status.equals("review")) {
            return "Under review";
        }
        if (l.status.equals("rejected")) {
            return "Rejected";
        }
        if (!l.disbursed) {
            return "Approved";
        }
        return l.balance() > 0 ? "Unpaid" : "Paid";
    }

    static double airtimeLimit(State.Member m) {
        return Math.floor(Math.max(0, Math.min(1000, m.totalShares() / 10) - State.outstanding(m, "airtime")));
    }

    static State.Loan newLoan(State.Member m, String kind, String type, double principal, String status) {
        State.Loan l = new State.Loan();
        l.status = status;
        l.ref = state().nextRef("LN");
        l.kind = kind;
        l.type = type;
        l.principal = principal;
        l.date = State.now();
        m.loans.add(l);
        return l;
    }

    static void register() {
        route("loans/existing", r -> {
            String why = blocker(state().member(r.p("username")));
            return text(why == null ? "success" : why);
        });
        route("loans/prequalification", r -> {
            State.Member m = state().member(r.p("phone"));
            return text(prequalified(m, m == null || m.preAmount == null ? 0 : m.preAmount, "cash",
                    state().seed.cashRate, state().seed.cashFee));
        });
        // Read by the instant-loan check (approvalstatus) and the shopping check (shoppingoffer):
        // success is 1 when the member has a shopping offer in play (else the shopping readers
        // offer to request one); approvalstatus then carries one entry of amount "0" when no cash
        // loan is open, which the instant-loan readers take as "nothing of this kind".
        route("loans/amount", r -> {
            State.Member m = state().member(r.p("phone"));
            List<Object> approvals = new ArrayList<>();
            for (State.Loan l : m == null ? new ArrayList<State.Loan>() : m.loans) {
                if (l.kind.equals("cash") && l.open()) {
                    approvals.add(obj("amount", State.num(l.principal), "loandisbursed", l.disbursed ? "1" : "0", "loantype", l.type));
                }
            }
            List<Object> offers = offers(m);
            int success = offers.isEmpty() ? 0 : 1;
            if (success == 1 && approvals.isEmpty()) {
                approvals.add(obj("amount", "0", "loandisbursed", "0", "loantype", "none"));
            }
            return json(obj("success", success, "approvalstatus", approvals, "shoppingoffer", offers));
        });
        route("loans/types", r -> json(state().seed.loanTypes));

        // A loan up to the accepted prequalified amount is approved and paid out at once; up to
        // the member's loan limit it waits in review; above the limit it is rejected.
        route("loans/borrow", r -> {
            State.Member m = state().member(r.p("phone"));
            String why = blocker(m);
            if (why != null) {
                return text(why);
            }
            if (m.preAmount == null) {
                return text("You do not have a prequalified amount.");
            }
            Map<String, String> type = null;
            for (Map<String, String> t : state().seed.loanTypes) {
                if (t.get("message").equalsIgnoreCase(r.p("loantype"))) {
                    type = t;
                }
            }
            double principal = State.parse(r.p("principle"));
            if (type == null) {
                return text("Unknown loan type.");
            }
            if (!(principal > 0)) {
                return text("The loan amount is not valid.");
            }
            String status = principal <= m.preAmount ? "approved" : principal <= m.loanLimit ? "review" : "rejected";
            State.Loan l = newLoan(m, "cash", type.get("message"), principal, status);
            l.code = type.get("code");
            double rate = State.parse(type.get("rate"));
            l.interest = State.parse(r.p("interestamount"), principal * rate);
            l.total = State.parse(r.p("totalloan"), principal + l.interest);
            l.fee = State.parse(r.p("adminfee"), 0);
            l.period = (int) Math.max(1, State.parse(type.get("lines")));
            boolean daily = l.type.equalsIgnoreCase("1 Day LOAN");
            l.due = r.p("duedate").isEmpty() ? LocalDateTime.now().plusDays((long) l.period * (daily ? 1 : 7)).format(DAY) : r.p("duedate");
            l.disbursed = status.equals("approved");
            if (status.equals("rejected")) {
                return text("Your loan application was declined: the amount is above your loan limit of Kshs "
                        + State.num(m.loanLimit) + ".");
            }
            return text("success");
        });

        route("loans/statement", r -> {
            State.Member m = state().member(r.p("phone"));
            List<String[]> rows = new ArrayList<>();
            for (State.Loan l : m == null ? new ArrayList<State.Loan>() : m.loans) {
                if (!l.kind.equals("shopping")) {
                    rows.add(new String[]{l.date.substring(0, 10), l.ref, l.type, State.money(l.principal),
                            State.money(l.total), State.money(l.status.equals("approved") ? l.balance() : 0), status(l)});
                }
            }
            for (Map<String, String> a : m == null ? new ArrayList<Map<String, String>>() : m.applications) {
                rows.add(new String[]{a.get("date").substring(0, 10), a.get("ref"), a.get("loantype"),
                        State.money(State.parse(a.get("amount"))), "", "", "Under review"});
            }
            if (rows.isEmpty()) {
                return text("You have not borrowed any loans yet.");
            }
            return html("Loan statement", table(new String[]{"Date", "Ref", "Loan", "Principal", "Total", "Balance", "Status"}, rows));
        });

        // The repayment schedule of the member's latest unpaid cash loan.
        route("loans/schedule", r -> {
            State.Member m = state().member(r.p("phone"));
            State.Loan unpaid = null;
            String review = "";
            for (State.Loan l : m == null ? new ArrayList<State.Loan>() : m.loans) {
                if (l.kind.equals("cash") && l.open()) {
                    if (l.disbursed) {
                        unpaid = l;
                    } else {
                        review = " Your " + l.type + " application of Kshs " + State.num(l.principal) + " is under review.";
                    }
                }
            }
            if (unpaid == null) {
                return new StubServer.Reply(200, "text/html; charset=utf-8", "You have no unpaid loan." + review);
            }
            LocalDateTime start = LocalDateTime.parse(unpaid.date, STAMP);
            boolean daily = unpaid.type.equalsIgnoreCase("1 Day LOAN");
            double each = unpaid.total / unpaid.period, covered = unpaid.paid;
            List<String[]> rows = new ArrayList<>();
            for (int i = 1; i <= unpaid.period; i++) {
                rows.add(new String[]{String.valueOf(i), start.plusDays((long) i * (daily ? 1 : 7)).format(DAY),
                        State.money(each), covered >= each - 0.005 ? "Paid" : "Due"});
                covered -= each;
            }
            return html("Repayment schedule", "<p>" + StubServer.esc(unpaid.type) + " " + unpaid.ref + " of Kshs "
                    + State.money(unpaid.principal) + " borrowed on " + unpaid.date.substring(0, 10) + ". Total Kshs "
                    + State.money(unpaid.total) + ", balance Kshs " + State.money(unpaid.balance()) + ".</p>"
                    + table(new String[]{"No.", "Due date", "Amount", "Status"}, rows));
        });

        // GET shares?phone=<phone>: one row per month contributed, the latest first.
        route("shares", r -> {
            State.Member m = state().member(r.p("phone"));
            List<Object> rows = new ArrayList<>();
            if (m != null) {
                YearMonth first = YearMonth.parse(state().seed.firstMonth);
                for (int i = 0; i < m.months; i++) {
                    rows.add(0, obj("Totalshares", Math.round(m.contribution * (i + 1)),
                            "Monthlycontribution", State.num(m.contribution),
                            "Month", first.plusMonths(i).format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH))));
                }
            }
            return json(rows);
        });

        memberRoute("prequalified/amount", (r, m) -> {
            double q = Math.floor(State.qualifies(m));
            return text(q > 0 ? State.num(q) : "You do not qualify for a prequalified amount at the moment.");
        });
        memberRoute("prequalified/accept", (r, m) -> {
            double a = State.parse(r.p("amount"));
            if (!(a > 0)) {
                return text("The amount is not valid.");
            }
            if (a > State.qualifies(m)) {
                return text("The amount is above what you qualify for.");
            }
            m.preAmount = a;
            return text("success");
        });

        memberRoute("airtime/limit", (r, m) -> {
            double limit = airtimeLimit(m);
            return text(limit > 0 ? State.num(limit) : "You have no airtime limit at the moment. Kindly repay your airtime loan first.");
        });
        memberRoute("airtime/borrow", (r, m) -> {
            double a = State.parse(r.p("principle"));
            if (!(a >= 100) || a > airtimeLimit(m)) {
                return text("The amount is outside your airtime limit of Kshs " + State.num(airtimeLimit(m)) + ".");
            }
            State.Loan l = newLoan(m, "airtime", "Airtime LOAN", a, "approved");
            l.total = a;
            l.period = 1;
            l.due = LocalDateTime.now().plusDays(30).format(DAY);
            l.disbursed = true;
            return text("success");
        });

        // Secured loans (check-off, logbook, title deed, import, trade): the application with
        // every field and document link, left in review.
        memberRoute("loans/secured", (r, m) -> {
            if (r.p("loantype").isEmpty()) {
                return text("The loan type is missing.");
            }
            if (!(State.parse(r.p("amount")) > 0)) {
                return text("The loan amount is not valid.");
            }
            Map<String, String> a = new LinkedHashMap<>(r.params);
            a.put("ref", state().nextRef("SL"));
            a.put("date", State.now());
            a.put("status", "review");
            m.applications.add(a);
            return text("success");
        });
    }
}
