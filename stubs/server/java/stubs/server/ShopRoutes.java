// Stand-in for the savings society's backend server: the routes of shopping on credit and shop-only
// (offers, supermarkets, products, attendants, carts, statements, discounts).
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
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

final class ShopRoutes {

    private ShopRoutes() {
    }

    /** The shopping limit: the accepted prequalified amount less what is owed on shopping. */
    static String limitLine(State.Member m) {
        double limit = m == null || m.preAmount == null ? 0 : m.preAmount - State.outstanding(m, "shopping");
        return LoanRoutes.prequalified(m, limit, "shop-x", state().seed.shopRate, state().seed.shopFee);
    }

    /** The member's approved shopping offer not yet spent, or null. */
    static State.Loan openOffer(State.Member m) {
        for (State.Loan l : m.loans) {
            if (l.kind.equals("shopping") && l.status.equals("approved") && !l.disbursed) {
                return l;
            }
        }
        return null;
    }

    /** A purchase from the posted lines product0.. ("<name>_<lineTotal>_<qty>"); its discount from the catalogue's percentage. */
    static State.Purchase purchase(StubServer.Req r, String kind) {
        State.Purchase p = new State.Purchase();
        p.ref = state().nextRef("SP");
        p.kind = kind;
        p.date = State.now();
        p.supermarket = r.p("supermarket");
        p.branch = r.p("supermarketbranch");
        p.attendant = r.p("attendantname");
        p.type = r.p("shoppingtype");
        for (int i = 0; r.params.containsKey("product" + i); i++) {
            String[] parts = r.p("product" + i).split("_");
            if (parts.length < 3) {
                continue;
            }
            String name = String.join("_", Arrays.copyOf(parts, parts.length - 2));
            double total = State.parse(parts[parts.length - 2], 0);
            p.items.add(new String[]{name, parts[parts.length - 1], State.money(total)});
            p.amount += total;
            for (Map<String, String> prod : state().seed.products) {
                if (prod.get("stockname").equalsIgnoreCase(name.trim())) {
                    p.discount += total * State.parse(prod.get("discount"), 0) / 100;
                }
            }
        }
        return p;
    }

    static List<State.Branch> branches(String supermarket, String branch) {
        List<State.Branch> list = new ArrayList<>();
        for (State.Supermarket s : state().seed.supermarkets) {
            for (State.Branch b : s.branches) {
                if ((supermarket.isEmpty() || s.name.equalsIgnoreCase(supermarket))
                        && (branch.isEmpty() || b.name.equalsIgnoreCase(branch))) {
                    list.add(b);
                }
            }
        }
        return list;
    }

    static void register() {
        route("shopping/loan", r -> {
            List<Object> offers = LoanRoutes.offers(state().member(r.p("phone")));
            return json(obj("success", offers.isEmpty() ? 0 : 1, "shoppingoffer", offers));
        });
        route("shopping/limit", r -> text(limitLine(state().member(r.p("phone")))));
        route("shopping/prequalification", r -> text(limitLine(state().member(r.p("phone")))));

        // An offer within the shopping limit is approved at once (not yet spent); above it, it waits in review.
        memberRoute("shopping/offer", (r, m) -> {
            if (!LoanRoutes.offers(m).isEmpty()) {
                return text("You already have a shopping loan.");
            }
            if (m.preAmount == null) {
                return text("You do not have a prequalified amount.");
            }
            double principal = State.parse(r.p("principle"));
            if (!(principal > 0)) {
                return text("The loan amount is not valid.");
            }
            String status = principal <= m.preAmount - State.outstanding(m, "shopping") ? "approved" : "review";
            State.Loan l = LoanRoutes.newLoan(m, "shopping", "Shopping LOAN", principal, status);
            l.interest = principal * State.parse(r.p("interest"), state().seed.shopRate);
            l.fee = State.parse(r.p("adminfee"), principal * state().seed.shopFee);
            l.total = State.parse(r.p("amount"), principal + l.interest + l.fee);
            l.period = (int) Math.max(1, State.parse(r.p("period"), 4));
            return text("success");
        });

        route("shopping/supermarkets", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Supermarket s : state().seed.supermarkets) {
                list.add(obj("supermarketname", s.name, "supaid", s.supaid));
            }
            return json(obj("success", list.isEmpty() ? 0 : 1, "supermarkets", list));
        });
        route("shopping/branches", r -> {
            List<Object> list = new ArrayList<>();
            for (State.Supermarket s : state().seed.supermarkets) {
                if (s.name.equalsIgnoreCase(r.p("supaname"))) {
                    for (State.Branch b : s.branches) {
                        list.add(obj("supermarketbranch", b.name, "supaid", s.supaid));
                    }
                }
            }
            return json(obj("success", list.isEmpty() ? 0 : 1, "branches", list));
        });
        // The catalogue filtered by the search text (case-insensitive); "" for a search under 3 characters.
        route("shopping/products", r -> {
            String q = r.p("searchitem").toLowerCase(Locale.ROOT);
            if (q.length() < 3) {
                return text("");
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, String> p : state().seed.products) {
                if (p.get("stockname").toLowerCase(Locale.ROOT).contains(q)) {
                    list.add(p);
                }
            }
            return json(obj("success", list.isEmpty() ? 0 : 1, "products", list));
        });
        // The attendant's phone (any form), name and the branch's promotion code must match a
        // branch of the chosen supermarket (an empty supermarket or branch matches any).
        route("shopping/attendant", r -> {
            for (State.Branch b : branches(r.p("supermarket"), r.p("supermarketbranch"))) {
                if (!r.p("attendantphone").isEmpty() && State.key(b.attendantPhone).equals(State.key(r.p("attendantphone")))
                        && b.attendantName.equalsIgnoreCase(r.p("attendantname"))
                        && b.promoCode.equalsIgnoreCase(r.p("promotioncode"))) {
                    return text("success");
                }
            }
            return text("The attendant details or promotion code are not correct.");
        });

        // The advance cart: recorded against the approved offer, which is then spent (owed with its charges).
        route("shopping/cart", r -> {
            State.Member m = state().member(r.p("phone"));
            State.Loan offer = m == null ? null : openOffer(m);
            if (offer == null) {
                return text("You have no approved shopping offer.");
            }
            State.Purchase p = purchase(r, "advance");
            double amount = State.parse(r.p("amount"), p.amount);
            if (p.items.isEmpty() || !(amount > 0)) {
                return text("The cart is empty.");
            }
            if (amount > offer.principal + 0.005) {
                return text("The cart total is above your shopping offer of Kshs " + State.num(offer.principal) + ".");
            }
            offer.interest = amount * State.parse(r.p("commission"), state().seed.shopRate);
            offer.fee = amount * State.parse(r.p("adminrate"), state().seed.shopFee);
            offer.total = amount + offer.interest + offer.fee;
            offer.disbursed = true;
            p.amount = amount;
            m.purchases.add(p);
            return text("success");
        });
        memberRoute("shopping/shoponly", (r, m) -> {
            State.Purchase p = purchase(r, "shoponly");
            if (p.items.isEmpty()) {
                return text("The cart is empty.");
            }
            m.purchases.add(p);
            return text("success");
        });

        route("shopping/statement", r -> {
            State.Member m = state().member(r.p("phone"));
            List<String[]> offers = new ArrayList<>(), buys = new ArrayList<>();
            for (State.Loan l : m == null ? new ArrayList<State.Loan>() : m.loans) {
                if (l.kind.equals("shopping")) {
                    offers.add(new String[]{l.date.substring(0, 10), l.ref, State.money(l.principal),
                            l.disbursed ? State.money(l.total) : "", State.money(l.disbursed ? l.balance() : 0),
                            l.disbursed ? LoanRoutes.status(l) : l.status.equals("approved") ? "Approved, not used" : LoanRoutes.status(l)});
                }
            }
            for (State.Purchase p : m == null ? new ArrayList<State.Purchase>() : m.purchases) {
                buys.add(new String[]{p.date.substring(0, 10), p.ref, p.kind.equals("advance") ? "Shopping advance" : "Shop only",
                        p.supermarket + " " + p.branch, String.valueOf(p.items.size()), State.money(p.amount)});
            }
            if (offers.isEmpty() && buys.isEmpty()) {
                return html("Shopping statement", "<p>You have not made any purchases yet.</p>");
            }
            return html("Shopping statement", "<h4>Shopping loans</h4>"
                    + table(new String[]{"Date", "Ref", "Offer", "Owed", "Balance", "Status"}, offers)
                    + "<h4>Purchases</h4>"
                    + table(new String[]{"Date", "Ref", "Type", "Supermarket", "Items", "Amount"}, buys));
        });
        route("discounts", r -> {
            State.Member m = state().member(r.p("phone"));
            double sum = 0;
            for (State.Purchase p : m == null ? new ArrayList<State.Purchase>() : m.purchases) {
                sum += p.discount;
            }
            return text("success#" + State.money(sum));
        });
        route("discounts/cashback", r -> {
            State.Member m = state().member(r.p("phone"));
            List<String[]> rows = new ArrayList<>();
            double sum = 0;
            for (State.Purchase p : m == null ? new ArrayList<State.Purchase>() : m.purchases) {
                rows.add(new String[]{p.date.substring(0, 10), p.ref, p.supermarket + " " + p.branch,
                        State.money(p.amount), State.money(p.discount)});
                sum += p.discount;
            }
            if (rows.isEmpty()) {
                return html("Cash-back discounts", "<p>No cash-back discounts yet. Shop at the partner supermarkets to earn them.</p>");
            }
            return html("Cash-back discounts", "<p>Total earned: Kshs " + State.money(sum) + "</p>"
                    + table(new String[]{"Date", "Ref", "Supermarket", "Amount", "Discount"}, rows));
        });
    }
}
