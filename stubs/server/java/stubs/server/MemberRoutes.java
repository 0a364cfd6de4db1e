// Stand-in for the savings society's backend server: the routes of sign-up, sign-in, the device,
// the PIN, the account, messages and FAQs.
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubs.server.StubServer.html;
import static stubs.server.StubServer.json;
import static stubs.server.StubServer.memberRoute;
import static stubs.server.StubServer.obj;
import static stubs.server.StubServer.route;
import static stubs.server.StubServer.state;
import static stubs.server.StubServer.text;

final class MemberRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private MemberRoutes() {
    }

    /** The registered member with the phone in this parameter, or null. */
    static State.Member registered(StubServer.Req r, String param) {
        State.Member m = state().member(r.p(param));
        return m != null && m.registered() ? m : null;
    }

    static Map<String, Object> account(State.Member m) {
        return obj("Accountno", m.accountNo, "Name", m.name(), "IdNumber", m.idNumber, "Email", m.email,
                "Phone", m.regPhone, "Role", m.role, "role", m.role, "company", state().seed.country,
                "Status", m.status, "LoanLimit", State.num(m.loanLimit), "Totalshares", State.num(m.totalShares()),
                "ShareContibution", State.num(m.contribution), "photo", m.photo, "idphoto", m.idphoto,
                "idphotoback", m.idphotoback, "color", "#673AB7", "code", m.hrCode.isEmpty() ? m.code : m.hrCode);
    }

    /** Device-check fields are joined with '-', so none may hold one. */
    private static String field(String s) {
        return s == null ? "" : s.replace("-", "");
    }

    private static void issueResetCode(State.Member m) {
        m.resetCode = String.valueOf(100000 + RANDOM.nextInt(900000));
        state().sendSms(m.regPhone, "Your PIN reset code is " + m.resetCode);
    }

    static void register() {
        route("version", r -> {
            double v = State.parse(r.p("appversion"));
            return text(v >= state().seed.minVersion ? "success"
                    : "This version of the app is no longer supported. Kindly update the app to continue.");
        });
        route("sms/sender", r -> text(state().seed.smsSender));

        // GET account/<phone>: the account as a one-element array, "[]" for a phone the society doesn't know.
        route("account/", r -> {
            State.Member m = state().member(r.path.substring("account/".length()));
            return m == null ? text("[]") : json(Collections.singletonList(account(m)));
        });

        // The device check names no phone: the member is found by the device's unique id.
        // A device where a member signed in with the right PIN though the member's registered
        // device is another one, or the member's former device after a move, is a member on
        // another device: "failed#AUNIQ" (DeviceChange then moves the member to the device that
        // asks). A device no member is known on: "failed#NODEVICE".
        route("device/check", r -> {
            String uniq = r.p("uniqid");
            State s = state();
            for (State.Member m : s.members.values()) {
                if (m.registered() && !uniq.isEmpty() && uniq.equals(m.device)) {
                    return text("success-" + field(m.accountNo) + "-" + field(m.regPhone) + "-" + field(s.seed.country)
                            + "-" + (m.verified ? "1" : "0") + "-" + field(m.role)
                            + "-cash#" + State.num(s.seed.cashRate) + "#" + State.num(s.seed.cashFee)
                            + "-shop#" + State.num(s.seed.shopRate) + "#" + State.num(s.seed.shopFee));
                }
            }
            return text(s.claims.containsKey(uniq) ? "failed#AUNIQ" : "failed#NODEVICE");
        });

        route("register", r -> {
            State s = state();
            State.Member m = s.member(r.p("mpesano"));
            if (m == null) {
                return text("Sorry! The service is currently available for existing clients only");
            }
            if (m.registered()) {
                return text("This phone number is already registered. Kindly sign in with your PIN.");
            }
            if (!r.p("idno").equals(m.idNumber)) {
                return text("The ID number you entered does not match our records.");
            }
            if (r.p("pin").isEmpty()) {
                return text("Kindly enter a PIN.");
            }
            m.pin = r.p("pin");
            m.regPhone = r.p("mpesano");
            m.device = r.p("uniqueid");
            s.claims.remove(m.device);
            if (!r.p("email").isEmpty()) {
                m.email = r.p("email");
            }
            if (!r.p("gender").isEmpty()) {
                m.gender = r.p("gender");
            }
            m.verified = false;
            String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
            s.mailTokens.put(token, State.key(m.phone));
            s.sendMail(m.email, r.base + "mail/verify?token=" + token);
            return text("Success");
        });
        route("mail/verify", r -> {
            State s = state();
            String key = s.mailTokens.remove(r.p("token"));
            if (key == null) {
                return html("E-mail verification", "<p>This verification link is not valid or has been used.</p>");
            }
            s.members.get(key).verified = true;
            return html("E-mail verification", "<p>Your e-mail address has been verified. Go back to the app to continue.</p>");
        });

        // Sign-in: binds the device when the member has none yet, else notes the claim for the device check.
        route("signin", r -> {
            State.Member m = registered(r, "phone");
            if (m == null || !m.pin.equals(r.p("password"))) {
                return text("error");
            }
            String uniq = r.p("uniqid");
            if (m.device == null || m.device.isEmpty()) {
                m.device = uniq;
            } else if (!uniq.isEmpty() && !uniq.equals(m.device)) {
                state().claims.put(uniq, State.key(m.phone));
            }
            return json(Collections.singletonList(obj("HrCode", m.hrCode, "Role", m.role, "Name", m.name(),
                    "Phone", m.regPhone, "Email", m.email)));
        });
        route("device/phone", r -> text(registered(r, "phone") != null ? "success"
                : "The phone number is not registered."));
        route("device/verify", r -> {
            State.Member m = registered(r, "phone");
            if (m == null || !m.pin.equals(r.p("pin")) || !m.idNumber.equals(r.p("idno"))
                    || !m.email.equalsIgnoreCase(r.p("email")) || !m.firstName.equalsIgnoreCase(r.p("fname"))
                    || !m.lastName.equalsIgnoreCase(r.p("sname")) || r.p("uniqid").isEmpty()) {
                return text("The details you entered do not match our records.");
            }
            state().claims.values().removeIf(k -> k.equals(State.key(m.phone)));
            if (m.device != null && !m.device.isEmpty()) {
                state().claims.put(m.device, State.key(m.phone));
            }
            m.device = r.p("uniqid");
            state().claims.remove(m.device);
            return text("success");
        });
        route("device/pin/reset", r -> {
            State.Member m = registered(r, "phone");
            if (m == null || !m.idNumber.equals(r.p("idno"))) {
                return text("The phone number and ID number do not match our records.");
            }
            issueResetCode(m);
            return text("success");
        });
        route("pin/reset", r -> {
            State.Member m = registered(r, "phone");
            if (m == null) {
                return text("The phone number is not registered.");
            }
            issueResetCode(m);
            return text("success");
        });
        route("pin/update", r -> {
            String code = r.p("resetcode");
            State.Member m = registered(r, "mpesano");
            if (m == null || !code.equals(m.resetCode)) {
                m = null;
                for (State.Member o : state().members.values()) {
                    if (!code.isEmpty() && code.equals(o.resetCode)) {
                        m = o;
                    }
                }
            }
            if (m == null) {
                return text("The reset code is not valid.");
            }
            if (r.p("newresetcode").isEmpty()) {
                return text("Kindly enter the new PIN.");
            }
            if (!r.p("newresetcode").equals(r.p("confirmresetcode"))) {
                return text("The PINs do not match.");
            }
            m.pin = r.p("newresetcode");
            m.resetCode = null;
            return text("success");
        });
        route("pin/confirm", r -> {
            State.Member m = registered(r, "phone");
            return text(m != null && m.pin.equals(r.p("pin")) ? "success" : "You have entered a wrong PIN.");
        });
        route("pin/change", r -> {
            State.Member m = registered(r, "phone");
            if (m == null || !m.pin.equals(r.p("old"))) {
                return text("Your old PIN is not correct.");
            }
            if (r.p("new").isEmpty()) {
                return text("Kindly enter the new PIN.");
            }
            m.pin = r.p("new");
            return text("Success");
        });

        route("messages", r -> {
            State.Member m = state().member(r.p("phone"));
            List<Object> list = new ArrayList<>();
            if (m != null) {
                for (State.Enquiry e : m.messages) {
                    list.add(obj("mymessage", e.text, "enquirytime", e.time, "responsemessage", e.reply,
                            "responsetime", e.replyTime));
                }
            }
            return json(obj("success", list.isEmpty() ? 0 : 1, "mymessages", list));
        });
        memberRoute("messages/send", (r, m) -> {
            if (r.p("enquiry").isEmpty()) {
                return text("Kindly enter the message to be sent!");
            }
            State.Enquiry e = new State.Enquiry();
            e.text = r.p("enquiry");
            e.time = State.now();
            m.messages.add(e);
            return text("success");
        });

        route("faq", r -> text(r.base + "faq/page"));
        route("faq/page", r -> {
            StringBuilder b = new StringBuilder();
            for (Map<String, String> f : state().seed.faqs) {
                b.append("<h4>").append(StubServer.esc(f.get("q"))).append("</h4><p>")
                        .append(StubServer.esc(f.get("a"))).append("</p>");
            }
            return html(state().seed.society + " FAQs", b.toString());
        });

        memberRoute("profile/photos", (r, m) -> {
            if (!r.p("photo").isEmpty()) {
                m.photo = r.p("photo");
            }
            if (!r.p("idphoto").isEmpty()) {
                m.idphoto = r.p("idphoto");
            }
            if (!r.p("idphotoback").isEmpty()) {
                m.idphotoback = r.p("idphotoback");
            }
            return text("success");
        });
    }
}
