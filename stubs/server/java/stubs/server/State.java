// Stand-in for the savings society's backend server: its in-memory state, loaded from the one
// seed file (stubs/server/seed.json, or the file named by the system property "stub.seed").
package stubs.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Everything the server knows: the seed's facts plus what the requests have recorded. */
public final class State {

    /** The seed file as read by Gson; lists keep the file's order. */
    static final class Seed {
        String society;
        int minVersion;
        String smsSender;
        String country;
        double cashRate, cashFee, shopRate, shopFee, commissionRate;
        String firstMonth;
        List<Member> members = new ArrayList<>();
        Member manager;
        List<Map<String, String>> loanTypes = new ArrayList<>();
        List<Supermarket> supermarkets = new ArrayList<>();
        List<Map<String, String>> products = new ArrayList<>();
        List<Map<String, String>> hrs = new ArrayList<>();
        List<Map<String, String>> faqs = new ArrayList<>();
    }

    static final class Supermarket {
        String supaid, name;
        List<Branch> branches = new ArrayList<>();
    }

    static final class Branch {
        String name, attendantPhone, attendantName, promoCode;
    }

    /** A person the society knows. Registered once a PIN is set (sign-up, or the seed for the manager). */
    public static final class Member {
        public String phone, firstName, lastName, idNumber, email, gender, status, accountNo, code, jobTitle;
        public String role = "Member", hrCode = "";
        public double contribution, loanLimit;
        public int months;
        public String pin;
        public boolean verified;
        /** The phone as the member registered it (e.g. 254712345678); the seed's form until then. */
        public String regPhone;
        /** The unique id of the member's registered device; null until sign-up or first sign-in. */
        public String device;
        public String photo = "", idphoto = "", idphotoback = "";
        public String resetCode;
        /** The prequalified amount the member accepted; null until then. */
        public Double preAmount;
        public final List<Loan> loans = new ArrayList<>();
        public final List<Purchase> purchases = new ArrayList<>();
        public final List<Enquiry> messages = new ArrayList<>();
        public final List<Map<String, String>> applications = new ArrayList<>();

        public boolean registered() {
            return pin != null;
        }

        public String name() {
            return firstName + " " + lastName;
        }

        public double totalShares() {
            return contribution * months;
        }
    }

    /** A loan or a shopping offer. kind: cash, airtime or shopping. status: review, approved or rejected. */
    public static final class Loan {
        public String ref, kind, type, code, date, due;
        public double principal, interest, fee, total, paid;
        public int period;
        public String status;
        /** Cash and airtime: paid out. Shopping: the offer has been spent at a supermarket. */
        public boolean disbursed;

        public double balance() {
            return total - paid;
        }

        public boolean open() {
            return status.equals("review") || (status.equals("approved") && disbursed && balance() > 0);
        }
    }

    public static final class Purchase {
        public String ref, kind, supermarket, branch, attendant, date;
        /** The shopping type the app posted with the purchase (shoppingtype). */
        public String type;
        public final List<String[]> items = new ArrayList<>();
        public double amount, discount;
    }

    public static final class Enquiry {
        public String text, time, reply = "null", replyTime = "null";
    }

    /** A client record collected by a credit manager (DATA_URL), with every posted field. */
    public static final class Client {
        public int id;
        public boolean approved;
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    Seed seed;
    /** Members and the manager by phone key (the last 9 digits). */
    final Map<String, Member> members = new LinkedHashMap<>();
    final List<Client> clients = new ArrayList<>();
    /** Device unique id -> phone key of a member who signed in there without it being the registered device. */
    final Map<String, String> claims = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, String> mails = new HashMap<>();
    final Map<String, String> mailTokens = new HashMap<>();
    final Map<String, List<String>> invitations = new HashMap<>();
    int counter;

    /** Clears everything and reads the seed again. */
    synchronized void load() {
        String file = System.getProperty("stub.seed", "stubs/server/seed.json");
        try {
            seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stub server's seed " + Paths.get(file).toAbsolutePath(), e);
        }
        members.clear();
        clients.clear();
        claims.clear();
        sms.clear();
        mails.clear();
        mailTokens.clear();
        invitations.clear();
        counter = 0;
        List<Member> all = new ArrayList<>(seed.members);
        all.add(seed.manager);
        for (Member m : all) {
            m.regPhone = m.phone;
            members.put(key(m.phone), m);
        }
    }

    // ---- what tests read: what the server "sent", and its records ----

    /** Sets the lowest app version the server still serves. */
    public synchronized void minVersion(int version) {
        seed.minVersion = version;
    }

    /** The last SMS the server would have sent to this phone (any form of the number), or null. */
    public synchronized String lastSms(String phone) {
        return sms.get(key(phone));
    }

    /** The e-mail verification link last "mailed" to this address, or null. */
    public synchronized String lastMail(String email) {
        return mails.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** The member (or manager) with this phone, in any form of the number; null if unknown. */
    public synchronized Member member(String phone) {
        return members.get(key(phone));
    }

    /** The client records collected by the managers. */
    public synchronized List<Client> clients() {
        return new ArrayList<>(clients);
    }

    /** The numbers invited under a manager's code. */
    public synchronized List<String> invitations(String code) {
        return new ArrayList<>(invitations.getOrDefault(code, new ArrayList<>()));
    }

    // ---- helpers shared by the routes ----

    /** The phone key: the last 9 digits, so 0712345678, 254712345678 and +254712345678 match. */
    static String key(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return digits.length() > 9 ? digits.substring(digits.length() - 9) : digits;
    }

    /** Keeps the SMS where tests read it, and logs it (there is no SMS gateway). */
    void sendSms(String phone, String text) {
        sms.put(key(phone), text);
        System.out.println("[stub server] SMS to " + phone + ": " + text);
    }

    /** Keeps the verification link where tests read it, and logs it (there is no mail server). */
    void sendMail(String email, String link) {
        mails.put(email.toLowerCase(Locale.ROOT), link);
        System.out.println("[stub server] mail to " + email + ": verify your e-mail address at " + link);
    }

    String nextRef(String prefix) {
        return prefix + String.format(Locale.ROOT, "%05d", ++counter);
    }

    /** Total owed on loans and used shopping offers. */
    static double outstanding(Member m, String kind) {
        double sum = 0;
        for (Loan l : m.loans) {
            if ((kind == null || l.kind.equals(kind)) && l.status.equals("approved") && l.disbursed) {
                sum += l.balance();
            }
        }
        return sum;
    }

    /** What a member qualifies for: the shares, up to the loan limit, less what is owed. */
    static double qualifies(Member m) {
        return Math.max(0, Math.min(m.totalShares(), m.loanLimit) - outstanding(m, null));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** 5000 -> "5000", 0.1 -> "0.1". */
    static String num(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /** 5000 -> "5000.00". */
    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** The number in s, or dflt when s holds none. */
    static double parse(String s, double dflt) {
        double d = parse(s);
        return Double.isNaN(d) ? dflt : d;
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (NumberFormatException | NullPointerException e) {
            return Double.NaN;
        }
    }
}
