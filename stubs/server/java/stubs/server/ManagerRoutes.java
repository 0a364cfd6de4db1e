// Stand-in for the savings society's backend server: the credit manager's routes (EndPointsThird):
// the loans and commissions of the members under the manager's code, members, HR officers,
// client data collected, invitations and the approval of loans and client records.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import static stubs.server.StubServer.json;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.route;
import static stubs.server.StubServer.state;
import static stubs.server.StubServer.text;

final class ManagerRoutes {

    private ManagerRoutes() {
    }

    /** The members (not managers) under a manager's code. */
    static List<State.Member> under(String code) {
        List<State.Member> list = new ArrayList<>();
        for (State.Member m : state().members.values()) {
            if (!code.isEmpty() && code.equalsIgnoreCase(m.code) && m.hrCode.isEmpty()) {
                list.add(m);
            }
        }
        return list;
    }

    static Map<String, Object> loanee(State.Member m, String principal, String date, String ref) {
        return obj("name", m.name(), "phone", m.regPhone, "principle", principal, "borrowdate", date, "loanref", ref);
    }

    /** The loans under the code that pass the test, as Loanees; "new" also lists secured applications in review. */
    static StubServer.Reply loans(StubServer.Req r, Predicate<State.Loan> test, boolean withApplications) {
        List<Object> list = new ArrayList<>();
        for (State.Member m : under(r.p("code"))) {
            for (State.Loan l : m.loans) {
                if (test.test(l)) {
                    list.add(loanee(m, State.money(l.principal), l.date, l.ref));
                }
            }
            for (Map<String, String> a : withApplications ? m.applications : new ArrayList<Map<String, String>>()) {
                list.add(loanee(m, State.money(State.parse(a.get("amount"), 0)), a.get("date"), a.get("ref")));
            }
        }
        return list.isEmpty() ? text("[]") : json(list);
    }

    static List<State.Client> clients(String code) {
        List<State.Client> list = new ArrayList<>();
        for (State.Client c : state().clients) {
            if (!code.isEmpty() && code.equalsIgnoreCase(c.fields.get("hr"))) {
                list.add(c);
            }
        }
        return list;
    }

    static void register() {
        route("manager/loans/new", r -> loans(r, l -> l.status.equals("review"), true));
        route("manager/loans/approved", r -> loans(r, l -> l.status.equals("approved"), false));
        route("manager/loans/rejected", r -> loans(r, l -> l.status.equals("rejected"), false));
        route("manager/loans/unpaid", r -> loans(r, l -> l.status.equals("approved") && l.open(), false));
        // A loan in review of a member under the code: approved (cash is paid out, a shopping offer
        // can be spent); a secured application becomes an approved loan paid out.
        route("manager/loans/approve", r -> {
            for (State.Member m : under(r.p("code"))) {
                if (!State.key(m.regPhone).equals(State.key(r.p("phone")))) {
                    continue;
                }
                for (State.Loan l : m.loans) {
                    if (r.p("loanref").equals(l.ref) && l.status.equals("review")) {
                        l.status = "approved";
                        l.disbursed = !l.kind.equals("shopping");
                        return text("success");
                    }
                }
                for (Map<String, String> a : m.applications) {
                    if (r.p("loanref").equals(a.get("ref"))) {
                        m.applications.remove(a);
                        State.Loan l = LoanRoutes.newLoan(m, "cash", a.get("loantype"), State.parse(a.get("amount"), 0), "approved");
                        l.total = l.principal;
                        l.disbursed = true;
                        return text("success");
                    }
                }
            }
            return text("There is no such loan awaiting approval.");
        });

        // Per month: the loans paid out to the members under the code, and the manager's commission on them.
        route("manager/commissions", r -> {
            TreeMap<String, Double> months = new TreeMap<>();
            for (State.Member m : under(r.p("code"))) {
                for (State.Loan l : m.loans) {
                    if (l.status.equals("approved") && l.disbursed) {
                        months.merge(l.date.substring(0, 7), l.principal, Double::sum);
                    }
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, Double> e : months.descendingMap().entrySet()) {
                rows.add(obj("month", YearMonth.parse(e.getKey()).format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH)),
                        "amount", State.money(e.getValue()), "commission", State.money(e.getValue() * state().seed.commissionRate)));
            }
            return rows.isEmpty() ? text("[]") : json(rows);
        });
        route("manager/members", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Member m : under(r.p("code"))) {
                list.add(obj("FirstName", m.firstName, "LastName", m.lastName, "phone", m.regPhone, "jobTitle", m.jobTitle));
            }
            return list.isEmpty() ? text("[]") : json(list);
        });
        route("manager/hrs", r -> state().seed.hrs.isEmpty() ? text("[]") : json(state().seed.hrs));

        // A client collected by the manager whose code is in "hr": every posted field kept; the
        // same phone under the same code replaces the earlier record (awaiting approval again).
        route("manager/data", r -> {
            if (r.p("hr").isEmpty() || r.p("firstname").isEmpty() || r.p("phone").isEmpty()) {
                return text("The client's name, phone and the manager's code are required.");
            }
            State.Client client = null;
            for (State.Client c : clients(r.p("hr"))) {
                if (State.key(c.fields.get("phone")).equals(State.key(r.p("phone")))) {
                    client = c;
                }
            }
            if (client == null) {
                client = new State.Client();
                client.id = state().clients.size() + 1;
                state().clients.add(client);
            }
            client.fields.clear();
            client.fields.putAll(r.params);
            client.approved = false;
            return text("success");
        });
        route("manager/clients", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Client c : clients(r.p("code"))) {
                Map<String, String> f = c.fields;
                list.add(obj("phone", State.key(f.get("phone")), "FirstName", f.get("firstname"), "LastName", f.get("lastname"),
                        "Idno", f.getOrDefault("idno", ""), "jobTitle", f.getOrDefault("occupation", ""),
                        "GrossPay", f.getOrDefault("grosspay", ""), "NetPay", f.getOrDefault("netpay", ""),
                        "Company", f.getOrDefault("company", ""), "gender", f.getOrDefault("gender", "")));
            }
            return list.isEmpty() ? text("[]") : json(list);
        });

        // phone: a JSON array of numbers. Numbers that are already members are skipped; the
        // others are recorded and sent an SMS with the manager's code.
        route("manager/invite", r -> {
            State.Member manager = null;
            for (State.Member m : state().members.values()) {
                if (!m.hrCode.isEmpty() && m.hrCode.equalsIgnoreCase(r.p("code"))) {
                    manager = m;
                }
            }
            if (manager == null) {
                return text("Unknown manager code.");
            }
            List<String> phones;
            try {
                phones = new Gson().fromJson(r.p("phone"), new TypeToken<List<String>>() { }.getType());
            } catch (JsonParseException e) {
                phones = null;
            }
            int sent = 0, members = 0;
            for (String p : phones == null ? new ArrayList<String>() : phones) {
                if (p == null || State.key(p).length() < 9) {
                    continue;
                }
                if (state().member(p) != null) {
                    members++;
                    continue;
                }
                List<String> list = state().invitations.computeIfAbsent(manager.hrCode, k -> new ArrayList<>());
                if (!list.contains(p)) {
                    list.add(p);
                }
                state().sendSms(p, manager.name() + " invites you to join " + state().seed.society
                        + ". Sign up in the app with the invite code " + manager.hrCode + ".");
                sent++;
            }
            if (sent > 0) {
                return text("success");
            }
            return text(members > 0 ? "Those numbers already belong to members." : "There is no valid phone number to invite.");
        });

        route("manager/hrdata", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Client c : clients(r.p("code"))) {
                if (!c.approved) {
                    Map<String, String> f = c.fields;
                    list.add(obj("id", String.valueOf(c.id), "employeeno", f.getOrDefault("employer", ""),
                            "occupation", f.getOrDefault("occupation", ""), "salary", f.getOrDefault("salary", ""),
                            "description", f.getOrDefault("description", ""), "employmentyear", f.getOrDefault("employmentyear", "")));
                }
            }
            return list.isEmpty() ? text("[]") : json(list);
        });
        route("manager/hrdata/approve", r -> {
            for (State.Client c : clients(r.p("code"))) {
                if (String.valueOf(c.id).equals(r.p("id")) && !c.approved) {
                    c.approved = true;
                    return text("success");
                }
            }
            return text("There is no such record awaiting approval.");
        });
    }
}
