// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
// (the address of the string resource server_url) with in-memory state and seed data of its own.
// It answers every method the app sends, in the reply shapes the app parses, by real rules:
// credentials, one-time OTPs, wallet balances, promo codes, bills and BC activation.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BackendServer {
    public static final String DEMO_MOBILE = "9876500000", DEMO_PASSWORD = "demo123";
    static final String MERCHANT_ID = "YOUR_MERCHANT_ID", MICRO_ATM_KEY = "YOUR_MICROATM_KEY", AEPS_KEY = "YOUR_AEPS_KEY";
    static final String BILL_MEMBER_ID = "YOUR_MEMBER_ID", BILL_PIN = "YOUR_PIN";
    static final double ACTIVATION_CHARGE = 100;

    public static class Member {
        public String memberId, firstName, lastName, mobile, email, password, txnPassword, memberTypeId, packageId;
        public double balance;
        public boolean kyc;
        public Bc bc;
    }

    public static class Bc {
        public String id, saltKey, secretKey, email, mobile, cpId;
        public boolean microAtmActive, aepsActive;
    }

    /** Members by mobile number, which is their UserID. */
    public static final Map<String, Member> members = new HashMap<>();
    /** Every request received, as JSON (form fields too), for a look at what the app sent. */
    public static final List<JSONObject> requests = new ArrayList<>();
    private static final Map<String, String> otps = new HashMap<>();
    private static final Set<String> verified = new HashSet<>(), guids = new HashSet<>(), paytmOrders = new HashSet<>();
    private static final Map<String, String> memberTypes = new LinkedHashMap<>(), packages = new LinkedHashMap<>();
    private static final Map<String, String> promoCodes = new HashMap<>();
    private static final Map<Integer, List<String[]>> operators = new HashMap<>();
    private static final Map<String, String[]> bills = new HashMap<>();
    private static final Random random = new Random();
    private static int nextMemberId, nextReferenceId;
    private static HttpServer server;

    /** Starts the server at baseUrl's host and port once, and sets its data back to the seed. */
    public static synchronized void start(String baseUrl) throws IOException {
        seed();
        if (server == null) {
            URI uri = URI.create(baseUrl);
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", BackendServer::handle);
            server.start();
        }
    }

    /** The OTP last sent to this mobile and not yet used. */
    public static synchronized String otp(String mobile) {
        return otps.get(mobile);
    }

    private static void seed() {
        members.clear();
        requests.clear();
        otps.clear();
        verified.clear();
        guids.clear();
        paytmOrders.clear();
        nextMemberId = 1002;
        nextReferenceId = 5000;
        memberTypes.put("2", "Master Distributor");
        memberTypes.put("3", "Distributor");
        memberTypes.put("5", "Retailer");
        packages.put("1", "Basic");
        packages.put("2", "Gold");
        promoCodes.put("FIRST50", "Promo FIRST50 applied: Rs 50 cashback on success");
        List<String[]> electricity = new ArrayList<>();
        electricity.add(new String[]{"701", "BESCOM", "BESCOM - Bangalore", "Surcharge : 1.00%"});
        electricity.add(new String[]{"702", "MSEDCL", "MSEDCL - Maharashtra", "Commission : 0.50%"});
        electricity.add(new String[]{"703", "TP", "Torrent Power", "Commission : 0.40%"});
        operators.put(7, electricity);
        bills.put("BESCOM|1234567890", new String[]{"Ravi Kumar", "1250.00", "31-12-2026"});
        bills.put("MSEDCL|170012345678", new String[]{"Sunil Patil", "640.00", "05-01-2027"});
        bills.put("TP|60012345|AHMEDABAD", new String[]{"Meena Shah", "890.50", "28-12-2026"});

        Member demo = new Member();
        demo.memberId = "M1001";
        demo.firstName = "Demo";
        demo.lastName = "Member";
        demo.mobile = DEMO_MOBILE;
        demo.email = "demo@elteria.in";
        demo.password = DEMO_PASSWORD;
        demo.txnPassword = "4725";
        demo.memberTypeId = "2";
        demo.packageId = "2";
        demo.balance = 5000;
        demo.bc = new Bc();
        demo.bc.id = "BC1001";
        demo.bc.saltKey = "SALT-BC1001";
        demo.bc.secretKey = "SECRET-BC1001";
        demo.bc.email = demo.email;
        demo.bc.mobile = demo.mobile;
        demo.bc.cpId = "CP1001";
        members.put(demo.mobile, demo);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, String> form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestURI().getPath(), form);
        } catch (JSONException e) {
            reply = "[{\"Status\":\"1\",\"Error Description\":\"Bad Request\"}]";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static synchronized String answer(String path, Map<String, String> form) throws JSONException {
        JSONObject req = form.containsKey("Request") ? new JSONObject(form.get("Request")) : new JSONObject(form);
        requests.add(req);
        if (path.endsWith("billfetch")) {
            return billFetch(req);
        }
        Member member = auth(req);
        String method = req.optString("MethodName").trim();
        switch (method) {
            case "GetLoginDetails":
                return member == null ? error("Invalid UserID or Password") : login(member);
            case "registrationotp":
                return registrationOtp(req.optString("UserID"));
            case "GetOTPVerify":
                return verifyOtp(req.optString("UserID"), req.optString("SixDigitOTP"));
            case "membersignup":
                return register(req, null);
            case "Domemberregistration":
                return member == null ? error("Invalid UserID or Password") : register(req, member);
            case "getmembertype":
                return memberTypes("0");
            case "validateuser":
                return merchant(req, MICRO_ATM_KEY) ? txn("", "Merchant Validated") : fail("Invalid Merchant Details");
            case "bcidcheck":
            case "deductcharges":
            case "bcidcheckviaMobile":
            case "deductcharges_Mobile":
                return bcCheck(method, req);
            case "getreferenceid":
                if (!MERCHANT_ID.equals(req.optString("MemberID")) || !MICRO_ATM_KEY.equals(req.optString("Pin"))) {
                    return fail("Invalid Merchant Details");
                }
                return findBc(req.optString("BCID")) == null ? fail("BC Not Found") : txn("REF" + nextReferenceId++, "Reference Id Generated");
        }
        if (member == null) {
            return error("Invalid UserID or Password");
        }
        switch (method) {
            case "GetOperators":
                return operators(req.optInt("ServiceTypeID"));
            case "GetPromoCode":
                String promo = promoCodes.get(req.optString("PromoCode"));
                return promo == null ? error("Invalid Promo Code") : success(promo);
            case "RechargeRequest":
                return recharge(member, req);
            case "GetKYC":
                return member.kyc ? success("KYC Completed") : error("KYC Not Completed");
            case "getbcdetailsmicroatm":
                if (!merchant(req, MICRO_ATM_KEY)) {
                    return error("Invalid Merchant Details");
                }
                // falls through: the same BC details as checkbcid
            case "checkbcid":
                return bcDetails(member);
            case "Getpackage":
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, String> pack : packages.entrySet()) {
                    rows.put(row().put("PackageID", pack.getKey()).put("PackageName", pack.getValue()));
                }
                return rows.toString();
            case "Getdownlinemembertype":
                return memberTypes(member.memberTypeId);
            case "checkpaytmresponse":
                return paytm(member, req);
        }
        return error("Unknown Method " + method);
    }

    private static Member auth(JSONObject req) {
        Member member = members.get(req.optString("UserID"));
        return member != null && member.password.equals(req.optString("Password")) ? member : null;
    }

    private static String login(Member m) throws JSONException {
        return new JSONArray().put(row().put("FirstName", m.firstName).put("LastName", m.lastName)
                .put("Mobile", m.mobile).put("Email", m.email).put("MemberID", m.memberId)
                .put("PackageID", m.packageId).put("MemberTypeID", m.memberTypeId)
                .put("Address", "").put("DateOfBirth", "")).toString();
    }

    private static String registrationOtp(String mobile) throws JSONException {
        if (!mobile.matches("\\d{10}")) {
            return error("Invalid Mobile Number");
        }
        if (members.containsKey(mobile)) {
            return error("Mobile Number Already Registered");
        }
        // The OTP is only kept in memory and printed to standard output, and nothing reaches the
        // phone even though the reply says it was sent, so a test reads it through otp().
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        System.out.println("[backend] OTP for " + mobile + ": " + otp);
        return success("OTP sent to " + mobile);
    }

    private static String verifyOtp(String mobile, String otp) throws JSONException {
        if (otp.isEmpty() || !otp.equals(otps.get(mobile))) {
            return error("Invalid OTP");
        }
        otps.remove(mobile);
        verified.add(mobile);
        return success("OTP Verified");
    }

    /** A new member: self signup when sponsor is null, else a downline of the sponsor. */
    private static String register(JSONObject req, Member sponsor) throws JSONException {
        String mobile = req.optString("MemberMobile"), type = req.optString("MemberTypeID");
        if (members.containsKey(mobile)) {
            return error("Mobile Number Already Registered");
        }
        if (!verified.contains(mobile)) {
            return error("Mobile Number Not Verified");
        }
        if (!memberTypes.containsKey(type) || (sponsor != null && Integer.parseInt(type) <= Integer.parseInt(sponsor.memberTypeId))) {
            return error("Invalid Member Type");
        }
        if (sponsor != null && !packages.containsKey(req.optString("PackageID"))) {
            return error("Invalid Package");
        }
        if (req.optString("FirstName").isEmpty() || req.optString("MemberPassword").length() < 6) {
            return error("Name and Password (6 characters or more) are required");
        }
        Member m = new Member();
        m.memberId = "M" + nextMemberId++;
        m.firstName = req.optString("FirstName");
        m.lastName = req.optString("LastName");
        m.mobile = mobile;
        m.email = req.optString("MemberEmail");
        m.password = req.optString("MemberPassword");
        m.txnPassword = req.optString("MemberTransactionPassword");
        m.memberTypeId = type;
        m.packageId = sponsor == null ? "1" : req.optString("PackageID");
        members.put(mobile, m);
        verified.remove(mobile);
        return success("Registration Successful. Your Member ID is " + m.memberId);
    }

    private static String memberTypes(String above) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, String> type : memberTypes.entrySet()) {
            if (Integer.parseInt(type.getKey()) > Integer.parseInt(above)) {
                rows.put(row().put("MemberTypeID", type.getKey()).put("MemberTypeName", type.getValue()));
            }
        }
        return rows.length() == 0 ? error("No Member Type Found") : rows.toString();
    }

    private static String operators(int serviceType) throws JSONException {
        List<String[]> list = operators.get(serviceType);
        if (list == null) {
            return error("No Operator Found");
        }
        JSONArray rows = new JSONArray();
        for (String[] op : list) {
            rows.put(row().put("OperatorID", Integer.parseInt(op[0])).put("OperatorCode", op[1])
                    .put("OperatorName", op[2]).put("Description", op[3]));
        }
        return rows.toString();
    }

    private static String[] operator(String id) {
        for (List<String[]> list : operators.values()) {
            for (String[] op : list) {
                if (op[0].equals(id)) {
                    return op;
                }
            }
        }
        return null;
    }

    private static String recharge(Member member, JSONObject req) throws JSONException {
        String[] op = operator(req.optString("Operator"));
        double amount;
        try {
            amount = Double.parseDouble(req.optString("Amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String guid = req.optString("GUID");
        if (op == null) {
            return error("Invalid Operator");
        }
        if (req.optString("Number").isEmpty()) {
            return error("Invalid Number");
        }
        if (amount <= 0) {
            return error("Invalid Amount");
        }
        if (guid.isEmpty() || guids.contains(guid)) {
            return error("Duplicate Request");
        }
        if (member.balance < amount) {
            return error("Insufficient Balance");
        }
        guids.add(guid);
        member.balance -= amount;
        String promo = promoCodes.containsKey(req.optString("PromoCode")) ? ", promo " + req.optString("PromoCode") + " applied" : "";
        return success(String.format("Recharge of Rs %.2f for %s (%s) accepted%s. Balance Rs %.2f",
                amount, req.optString("Number"), op[2], promo, member.balance));
    }

    private static String billFetch(JSONObject req) throws JSONException {
        if (!BILL_MEMBER_ID.equals(req.optString("memberid")) || !BILL_PIN.equals(req.optString("pin"))) {
            return new JSONObject().put("status", "FAILED").put("message", "Invalid Member ID or Pin").toString();
        }
        String code = req.optString("operator");
        String key = code + "|" + req.optString("number");
        if (code.matches("(?i)TP|TWE|TXE|TYE|TZE")) {
            key += "|" + req.optString("othervalue").toUpperCase();
        }
        String[] bill = bills.get(key);
        if (bill == null) {
            return new JSONObject().put("status", "FAILED").put("message", "No Bill Found for " + req.optString("number")).toString();
        }
        return new JSONObject().put("status", "SUCCESS").put("customername", bill[0]).put("billamount", bill[1])
                .put("duedate", bill[2]).toString();
    }

    private static String bcDetails(Member member) throws JSONException {
        Bc bc = member.bc;
        if (bc == null) {
            return error("BC Not Registered");
        }
        JSONObject details = new JSONObject().put("BCRegistrationId", bc.id).put("SaltKey", bc.saltKey)
                .put("SecretKey", bc.secretKey).put("Email", bc.email).put("Mobile", bc.mobile).put("CPId", bc.cpId);
        return success(new JSONArray().put(details).toString());
    }

    private static Bc findBc(String id) {
        for (Member m : members.values()) {
            if (m.bc != null && m.bc.id.equals(id)) {
                return m.bc;
            }
        }
        return null;
    }

    /** bcidcheck / deductcharges for Micro ATM, bcidcheckviaMobile / deductcharges_Mobile for AEPS. */
    private static String bcCheck(String method, JSONObject req) throws JSONException {
        boolean aeps = method.endsWith("Mobile");
        if (!merchant(req, aeps ? AEPS_KEY : MICRO_ATM_KEY)) {
            return fail("Invalid Merchant Details");
        }
        Bc bc = findBc(req.optString("BCRegistrationId"));
        if (bc == null) {
            return fail("BC Not Found");
        }
        if (method.startsWith("bcidcheck")) {
            return txn((aeps ? bc.aepsActive : bc.microAtmActive) ? "1" : "0", "BC Checked");
        }
        Member owner = members.get(bc.mobile);
        if (owner.balance < ACTIVATION_CHARGE) {
            return fail("Insufficient Balance");
        }
        owner.balance -= ACTIVATION_CHARGE;
        if (aeps) {
            bc.aepsActive = true;
        } else {
            bc.microAtmActive = true;
        }
        return txn("000", "Activation Charge Deducted");
    }

    private static String paytm(Member member, JSONObject req) throws JSONException {
        String order = req.optString("ORDERID");
        if (order.isEmpty() || !paytmOrders.add(order)) {
            return error("Invalid or Repeated Order");
        }
        if (!"TXN_SUCCESS".equals(req.optString("STATUS"))) {
            return error("Payment " + req.optString("STATUS") + ": wallet not credited");
        }
        member.balance += Double.parseDouble(req.optString("TXNAMOUNT"));
        return success(String.format("Wallet credited. Balance Rs %.2f", member.balance));
    }

    private static boolean merchant(JSONObject req, String key) {
        return MERCHANT_ID.equals(req.optString("MerchantID")) && key.equals(req.optString("MerchantKey"));
    }

    private static JSONObject row() throws JSONException {
        return new JSONObject().put("Status", "0");
    }

    private static String success(String description) throws JSONException {
        return new JSONArray().put(row().put("Description", description)).toString();
    }

    private static String error(String description) throws JSONException {
        return new JSONArray().put(new JSONObject().put("Status", "1").put("Error Description", description)).toString();
    }

    private static String txn(String data, String status) throws JSONException {
        return new JSONObject().put("statuscode", "TXN").put("status", status).put("data", data).toString();
    }

    private static String fail(String status) throws JSONException {
        return new JSONObject().put("statuscode", "ERR").put("status", status).toString();
    }
}
