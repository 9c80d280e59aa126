/*
 * Serves JSON replies to the app's HTTP calls on a loopback port picked at start, built from the
 * seeded orders and from in-memory accounts, tokens, SMS codes, trades and uploaded files. handle
 * merges the query and a urlencoded or multipart body into one case-insensitive parameter map.
 * Then, holding the instance lock, reply checks the accessToken header for each path outside OPEN,
 * and call dispatches on the path and changes the shared JSON records in place. A failed check
 * throws IllegalStateException, which becomes Status 0 with its message, as does any other runtime
 * exception; Status -1 means no valid token and 1 means success. lastSmsCode, approveDriver,
 * returnDriver, confirmTrade, account and order take the same lock, so between app calls a caller
 * can read codes, review driver applications, confirm trades and inspect records.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the platform's backend at Constant.url (controllers User, Driver, Order, Agent, Answer, Feedback,
 * Page, Vehicle): every reply is HTTP 200 JSON computed from the in-memory
 * state below (seeded from /backend/seed.json) and the request. Its public methods stand in for the parties no
 * app call reaches: the SMS gateway, the platform's review of driver applications and the payment provider.
 */
public class Backend {
    private static final List<String> OPEN = Arrays.asList("User/Login", "User/Register", "User/SendSmsCode",
            "User/ResetPassword", "Agent/GetList", "Agent/GetHotList", "Answer/GetList", "Answer/GetDetails",
            "Page/GetDetails", "Page/UserAgreement", "Vehicle/GetList", "Feedback/GetGroup");
    private static final String[] PHOTOS = {"IdCardPhoto", "HandheldCardPhoto", "DriversLicensePhoto",
            "DrivingLicensePhoto", "Veh45DegSidePhoto"};

    private final JSONObject seed;
    private final JSONArray orders;
    private final List<JSONObject> accounts = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // "types:mobile" -> code
    private final Map<String, String> lastCodes = new HashMap<>();  // mobile -> last code sent
    private final Map<String, JSONObject> trades = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer server;
    private final String url;
    private int seq = 1000;

    public static Backend start() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            return new Backend(JSON.parseObject(new String(readAll(in), UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Backend(JSONObject seed) throws IOException {
        this.seed = seed;
        orders = seed.getJSONArray("Orders");
        for (Object x : orders) {
            JSONObject o = (JSONObject) x;
            for (String k : "DriverTime,DriverName,DriverMobile,CommentContents,CommentReContents,CommentTime".split(",")) {
                o.putIfAbsent(k, "");
            }
            o.putIfAbsent("OrComment", !o.getString("CommentContents").isEmpty());
            o.putIfAbsent("CommentStar", 0);
            o.putIfAbsent("IsPay", 0);
            o.putIfAbsent("CardId", 0);
            o.putIfAbsent("CardMoney", "0.00");
        }
        InetAddress lo = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(lo, 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String host = lo instanceof Inet6Address ? "[" + lo.getHostAddress() + "]" : lo.getHostAddress();
        url = "http://" + host + ":" + server.getAddress().getPort() + "/";
    }

    public String url() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** SMS gateway: the last code sent to this mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Platform review: the application is approved and the account becomes a driver. */
    public synchronized void approveDriver(String mobile) {
        JSONObject a = applicant(mobile);
        a.put("Types", 1);
        a.getJSONObject("Driver").fluentPut("Audit", 1).put("Reason", "");
    }

    /** Platform review: the application is returned for correction with a reason. */
    public synchronized void returnDriver(String mobile, String reason) {
        applicant(mobile).getJSONObject("Driver").fluentPut("Audit", 2).put("Reason", reason);
    }

    /** Payment provider: the trade (deposit or order) is paid. */
    public synchronized void confirmTrade(String tradeNo) {
        JSONObject t = trades.get(tradeNo);
        if (t == null) throw new IllegalArgumentException("unknown trade " + tradeNo);
        t.put("Paid", true);
        if (t.containsKey("Order")) {
            t.getJSONObject("Order").fluentPut("IsPay", 1).put("TradeNo", tradeNo);
        } else {
            t.getJSONObject("Account").fluentPut("OrSeposit", true).put("SepositPaid", t.getString("Money"));
        }
    }

    /** The live record of the account with this mobile (null if none). */
    public synchronized JSONObject account(String mobile) {
        return byMobile(mobile);
    }

    /** The live record of the order with this number (null if none). */
    public synchronized JSONObject order(String orderNumber) {
        for (Object o : orders) if (((JSONObject) o).getString("OrderNumber").equals(orderNumber)) return (JSONObject) o;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        byte[] body = readAll(ex.getRequestBody()), out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("files/")) {
            synchronized (this) {
                out = files.get(path.substring(6));
            }
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            if (out == null) {
                out = "not found".getBytes(UTF_8);
                code = 404;
            }
        } else {
            Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            List<String[]> up = new ArrayList<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(new String(body, ISO_8859_1), ct, p, up);
            else form(new String(body, ISO_8859_1), p);
            JSONObject reply;
            synchronized (this) {
                reply = reply(path, p, up, ex.getRequestHeaders().getFirst("accessToken"));
            }
            out = reply.toJSONString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JSONObject reply(String path, Map<String, String> p, List<String[]> up, String token) {
        JSONObject me = null;
        if (!OPEN.contains(path)) {
            me = token == null ? null : tokens.get(token);
            if (me == null) return msg(-1, "登录已过期，请重新登录");
        }
        try {
            return call(path, p, up, me);
        } catch (IllegalStateException e) {
            return msg(0, e.getMessage());
        } catch (RuntimeException e) {
            return msg(0, "服务器错误：" + e);
        }
    }

    private JSONObject call(String path, Map<String, String> p, List<String[]> up, JSONObject me) {
        JSONObject o, d;
        String s;
        switch (path) {
            // ---- User
            case "User/SendSmsCode": {
                String mobile = mobile(p.get("mobile"));
                int types = num(p, "types");
                check(types >= 0 && types <= 2, "验证码类型错误");
                check(byMobile(mobile) == null || types == 2, types == 1 ? "该手机号已被绑定" : "该手机号已注册");
                check(byMobile(mobile) != null || types != 2, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(types + ":" + mobile, code);
                lastCodes.put(mobile, code);
                return ok("验证码已发送");
            }
            case "User/Register": {
                JSONObject agent = agent(num(p, "agentId"));
                String mobile = mobile(p.get("mobile")), password = password(p.get("password"));
                check(byMobile(mobile) == null, "该手机号已注册");
                useCode(0, mobile, p.get("code"));
                JSONObject a = JSON.parseObject("{TrueName:'',Sex:0,Level:0,Money:'0.00',HeadUrl:'',Types:0,"
                        + "OrSeposit:false,DriverStatus:false,Bills:[],Refunds:[],Feedbacks:[]}");
                a.put("UserID", ++seq);
                a.put("Mobile", mobile);
                a.put("NickName", mobile);
                a.put("Password", password);
                a.put("AgentID", agent.getIntValue("AgentID"));
                a.put("Area", agent.getString("CityName"));
                a.put("CreateTime", now());
                accounts.add(a);
                return ok("注册成功");
            }
            case "User/Login": {
                JSONObject a = byMobile(p.get("mobile"));
                check(a != null && a.getString("Password").equals(p.get("password")), "手机号或密码错误");
                String token = UUID.randomUUID().toString();
                tokens.put(token, a);
                return ok("登录成功").fluentPut("Token", token);
            }
            case "User/GetUserInfo":
                o = pick(me, "UserID,Mobile,NickName,TrueName,Area,CreateTime,Sex,Level,Money,HeadUrl,Types,OrSeposit,"
                        + "DriverStatus,Location");
                o.put("IsTakingOrder", takes(me));
                if ((d = me.getJSONObject("Driver")) != null) o.putAll(pick(d, "VehicleName,LicensePlateNumber"));
                return ok("获取成功").fluentPut("UserInfo", o);
            case "User/ModifyPassword":
                check(me.getString("Password").equals(p.get("oldPassword")), "原密码错误");
                me.put("Password", password(p.get("password")));
                return ok("密码修改成功");
            case "User/ResetPassword": {
                JSONObject a = byMobile(p.get("mobile"));
                check(a != null, "该手机号未注册");
                String password = password(p.get("password"));
                useCode(2, a.getString("Mobile"), p.get("code"));
                a.put("Password", password);
                return ok("密码重置成功");
            }
            case "User/UpdateMobile": {
                String mobile = mobile(p.get("Mobile"));
                check(byMobile(mobile) == null, "该手机号已被绑定");
                useCode(1, mobile, p.get("Code"));
                for (JSONObject x : select(x -> mine(x, me))) x.getJSONObject("Customer").put("Mobile", mobile);
                for (JSONObject x : select(x -> driving(x, me))) x.put("DriverMobile", mobile);
                me.put("Mobile", mobile);
                return ok("手机号修改成功");
            }
            case "User/UpdateNickName":
                me.put("NickName", text(p, "nickName", "昵称不能为空"));
                return ok("昵称修改成功");
            case "User/UpdateTrueName":
                me.put("TrueName", text(p, "trueName", "姓名不能为空"));
                return ok("姓名修改成功");
            case "User/UpdateSex": {
                int sex = num(p, "Sex");
                check(sex == 1 || sex == 2, "性别错误");
                me.put("Sex", sex);
                return ok("性别修改成功");
            }
            case "User/UploadHeadPhoto":
                me.put("HeadUrl", store(up).get(0));
                return ok("头像上传成功");
            case "User/GetCommentList":
                return page(p, select(x -> mine(x, me) && x.getBooleanValue("OrComment")), this::customerView);

            // ---- Driver
            case "Driver/GetDriverInfo": {
                d = me.getJSONObject("Driver");
                JSONObject agent = agentOf(me);
                o = d == null ? JSON.parseObject("{AgentID:0,VehicleID:0}") : d.clone();
                o.put("OrdriverModel", d != null);
                for (String k : PHOTOS) o.put(k, o.containsKey(k + "Url") ? 1 : 0);
                o.putAll(pick(agent, "SepositStatus,SepositMoney"));
                return ok("获取成功").fluentPut("UserInfo", o);
            }
            case "Driver/UpdateDriverLocation": {
                Double lat = dbl(p.get("Latitude")), lng = dbl(p.get("Longitude"));
                check(lat != null && lng != null, "经纬度错误");
                me.put("Location", location(p.get("Location"), lat + "," + lng));
                me.put("Latitude", lat);
                me.put("Longitude", lng);
                return ok("位置已更新");
            }
            case "Driver/UpdateDriverStatus": {
                int status = num(p, "Status");
                check(me.getIntValue("Types") == 1, "您还不是司机");
                check(status == 0 || status == 1, "状态错误");
                me.put("DriverStatus", status == 1);
                return ok(status == 1 ? "车载状态已开启" : "车载状态已关闭");
            }
            case "Driver/ApplyDriver": {
                JSONObject agent = agent(num(p, "agentId")), veh = null;
                int vehicleId = num(p, "vehicleID");
                for (Object v : agent.getJSONArray("Vehicles")) if (((JSONObject) v).getIntValue("ID") == vehicleId) veh = (JSONObject) v;
                check(veh != null, "请选择车辆类型");
                for (String k : "TrueName,IdCardNo,EmergencyContact,EmergencyContactPhone".split(",")) {
                    text(p, k, "请填写完整的个人信息");
                }
                JSONObject flags = veh.getJSONObject("VehSet2");
                if (flags.getIntValue("LicensePlateColor") == 1) text(p, "licensePlateColor", "请选择车牌颜色");
                if (flags.getIntValue("LicensePlateNumber") == 1) text(p, "licensePlateNumber", "请输入车牌号");
                text(p, "Location", "请选择车辆位置");
                if ((d = me.getJSONObject("Driver")) == null) me.put("Driver", d = new JSONObject());
                for (String k : ("TrueName,IdCardNo,EmergencyContact,EmergencyContactPhone,LicensePlateColor,"
                        + "LicensePlateNumber,Latitude,Longitude").split(",")) {
                    d.put(k, p.getOrDefault(k, "").trim());
                }
                d.put("AgentID", agent.getIntValue("AgentID"));
                d.put("VehicleID", veh.getIntValue("ID"));
                d.put("VehicleName", veh.getString("Name"));
                d.put("Location", location(p.get("Location"), d.getString("Latitude") + "," + d.getString("Longitude")));
                d.put("DriverID", me.getString("UserID"));
                if (me.getIntValue("Types") != 1) d.fluentPut("Audit", 0).put("Reason", "");
                return ok("资料已提交，请等待审核").fluentPut("DriverID", d.getString("DriverID"));
            }
            case "Driver/UploadApplyImage": {
                d = me.getJSONObject("Driver");
                check(d != null && d.getString("DriverID").equals(p.get("DriverID")), "司机资料不存在");
                String name = null;
                for (String k : PHOTOS) if (k.equalsIgnoreCase(p.get("FileName"))) name = k;
                check(name != null, "图片类型错误");
                d.put(name + "Url", store(up).get(0));
                return ok("上传成功");
            }
            case "Driver/SepositWxPay":
            case "Driver/SepositAliPay": {
                JSONObject agent = agentOf(me);
                check(agent.getIntValue("SepositStatus") == 1, "所在城市无需缴纳保证金");
                check(!me.getBooleanValue("OrSeposit"), "保证金已缴纳");
                return pay(path.endsWith("WxPay"), new JSONObject().fluentPut("Account", me), agent.getString("SepositMoney"), "保证金");
            }
            case "Driver/SepositRefund":
                check(me.getBooleanValue("OrSeposit"), "未缴纳保证金");
                check(select(x -> driving(x, me) && x.getIntValue("Status") == 1).isEmpty(), "有服务中的订单，无法退还保证金");
                me.put("OrSeposit", false);
                me.remove("SepositPaid");
                return ok("保证金已退还");
            case "Driver/GetMoneyList":
                return page(p, me.getJSONArray("Bills"), x -> x);
            case "Driver/GetMoneyDetails": {
                int id = num(p, "ID");
                for (Object b : me.getJSONArray("Bills")) if (((JSONObject) b).getIntValue("ID") == id) return ok("获取成功").fluentPut("Info", b);
                return msg(0, "记录不存在");
            }
            case "Driver/SubmitRefund": {
                BigDecimal money = new BigDecimal(me.getString("Money")), amount;
                try {
                    amount = new BigDecimal(p.getOrDefault("Money", "").trim()).setScale(2, RoundingMode.HALF_UP);
                } catch (NumberFormatException e) {
                    amount = BigDecimal.ZERO;
                }
                check(amount.signum() > 0, "提现金额错误");
                check(amount.compareTo(money) <= 0, "余额不足");
                String card = text(p, "cardNumber", "请输入收款账号"), name = text(p, "trueName", "请输入收款人姓名");
                int cardType = num(p, "cardType");
                check(cardType == 2 || cardType == 3, "收款方式错误");
                me.put("Money", money.subtract(amount).toPlainString());
                s = (cardType == 2 ? "支付宝 " : "银行卡 ") + card;
                bill(me, 1, "司机提现", "-" + amount, "提现到" + s, "");
                me.getJSONArray("Refunds").add(0, new JSONObject().fluentPut("ID", ++seq).fluentPut("Money", amount.toPlainString())
                        .fluentPut("CardType", cardType).fluentPut("CardNumber", card).fluentPut("TrueName", name)
                        .fluentPut("StatusName", "处理中").fluentPut("Remark", s).fluentPut("CreateTime", now()));
                return ok("提现申请已提交");
            }
            case "Driver/GetRefundList":
                return page(p, me.getJSONArray("Refunds"), x -> x);

            // ---- Order, driver side
            case "Order/GetDriverOrderList": {
                int status = num(p, "status");
                double[] at = position(p, me);
                List<JSONObject> list;
                if (status == 0) {
                    check(takes(me), "没有交保证金或不是司机，无法接单");
                    int agentId = agentOf(me).getIntValue("AgentID");
                    list = select(x -> x.getIntValue("Status") == 0 && x.getIntValue("AgentID") == agentId);
                    if (at != null) list.sort(Comparator.comparingDouble(x -> km(at, x.getJSONObject("From").getString("Point"))));
                } else {
                    check(status == 1 || status == 2, "状态错误");
                    list = select(x -> driving(x, me) && (status == 1 ? x.getIntValue("Status") == 1 : x.getIntValue("Status") >= 2));
                }
                return page(p, list, x -> {
                    JSONObject v = pick(x, "OrderNumber,UseTime,DriverTime,OrderMoney,Status,VehName");
                    v.put("FromLocation", pick(x.getJSONObject("From"), "Name,Address"));
                    v.put("ToLocation", pick(x.getJSONObject("To"), "Name,Address"));
                    if (at != null) v.put("Distance", km(at, x.getJSONObject("From").getString("Point")));
                    return v;
                });
            }
            case "Order/TakingOrder":
                o = findOrder(p);
                check(takes(me), "没有交保证金或不是司机，无法接单");
                check(o.getIntValue("Status") == 0, "订单已被接走或已取消");
                d = me.getJSONObject("Driver");
                o.put("Status", 1);
                o.put("DriverID", me.getIntValue("UserID"));
                o.put("DriverName", (d == null ? me : d).getString("TrueName"));
                o.put("DriverMobile", me.getString("Mobile"));
                o.put("DriverTime", now());
                return ok("接单成功");
            case "Order/GetDriverOrderDetail":
                o = findOrder(p);
                check(o.getIntValue("Status") == 0 || driving(o, me), "订单不存在");
                return ok("获取成功").fluentPut("OrderInfo", driverView(o));
            case "Order/FinshOrder": {
                o = driverOrder(p, me);
                check(o.getIntValue("Status") == 1, "订单不在服务中");
                BigDecimal fare = trueMoney(o);
                o.put("Status", 2);
                me.put("Money", new BigDecimal(me.getString("Money")).add(fare).toPlainString());
                bill(me, 2, "订单收入", "+" + fare, "订单" + o.getString("OrderNumber"), o.getString("OrderNumber"));
                return ok("订单已完成");
            }
            case "Order/CancelDriverOrder":
                o = driverOrder(p, me);
                check(o.getIntValue("Status") == 1, "订单不在服务中");
                o.put("CancelReason", text(p, "contents", "请输入理由"));
                o.put("Status", 0);
                o.remove("DriverID");
                o.fluentPut("DriverName", "").fluentPut("DriverMobile", "").put("DriverTime", "");
                return ok("订单已取消");
            case "Order/AddCommentReply":
                o = driverOrder(p, me);
                check(o.getBooleanValue("OrComment"), "客户还未评价");
                check(o.getString("CommentReContents").isEmpty(), "已回复过该评价");
                o.put("CommentReContents", text(p, "contents", "请输入内容"));
                return ok("回复成功");
            case "Order/GetDriverComment":
                return page(p, select(x -> driving(x, me) && x.getBooleanValue("OrComment")), this::driverView);

            // ---- Order, customer side (the account's mobile placed the order)
            case "Order/GetOrderStatusCount":
                o = new JSONObject();
                for (int st = -1; st <= 3; st++) o.put(st < 0 ? "Status_1" : "Status" + st, "" + customerOrders(me, st).size());
                return ok("获取成功").fluentPut("OrderCount", o);
            case "Order/GetOrderList":
                return page(p, customerOrders(me, num(p, "status")), this::customerView);
            case "Order/GetOrderDetail":
                return ok("获取成功").fluentPut("OrderInfo", customerView(customerOrder(p, me)));
            case "Order/CancelOrder":
                o = customerOrder(p, me);
                check(o.getIntValue("Status") == 0, "订单已被接单，无法取消");
                o.put("Status", -1);
                if (o.getIntValue("IsPay") == 1) o.put("IsPay", 3);
                return ok("订单已取消");
            case "Order/AddOrderComment": {
                o = customerOrder(p, me);
                check(o.getIntValue("Status") == 2 && !o.getBooleanValue("OrComment"), "该订单不能评价");
                int star = num(p, "star");
                check(star >= 0 && star <= 5, "评分错误");
                s = text(p, "contents", "请输入评价");
                check(s.length() <= 300, "最多300字");
                o.fluentPut("OrComment", true).fluentPut("CommentContents", s).fluentPut("CommentStar", star).put("CommentTime", now());
                return ok("评价成功");
            }
            case "Order/WxPayOrder":
            case "Order/AliPayOrder":
                o = customerOrder(p, me);
                check(o.getIntValue("Status") == 0 && o.getIntValue("IsPay") != 1, "该订单无需支付");
                return pay(path.startsWith("Order/Wx"), new JSONObject().fluentPut("Order", o), trueMoney(o).toPlainString(), "订单" + o.getString("OrderNumber"));

            // ---- Agent, Vehicle, Answer, Page, Feedback
            case "Agent/GetList":
                return list(seed.getJSONArray("Agents"), x -> true, "CityID,CityName,ParentID,AgentID,Initial");
            case "Agent/GetHotList":
                return list(seed.getJSONArray("Agents"), x -> x.getBooleanValue("Hot"), "CityID,CityName");
            case "Vehicle/GetList":
                return list(agent(num(p, "agentId")).getJSONArray("Vehicles"), x -> true, "ID,Name,VehSet2");
            case "Answer/GetList": {
                int types = num(p, "types");
                List<JSONObject> list = new ArrayList<>();
                for (Object x : seed.getJSONArray("Faq")) if (((JSONObject) x).getIntValue("Types") == types) list.add((JSONObject) x);
                return page(p, list, x -> pick(x, "Title").fluentPut("ID", x.getString("ID")));
            }
            case "Answer/GetDetails":
                for (Object x : seed.getJSONArray("Faq")) {
                    if (((JSONObject) x).getString("ID").equals(p.get("ID"))) return ok("获取成功").fluentPut("Info", pick((JSONObject) x, "Title,Contents"));
                }
                return msg(0, "问题不存在");
            case "Page/GetDetails":
            case "Page/UserAgreement":
                o = seed.getJSONObject("Pages").getJSONObject(path.endsWith("UserAgreement") ? "UserAgreement" : p.get("ID"));
                return o == null ? msg(0, "页面不存在") : ok("获取成功").fluentPut("Info", o);
            case "Feedback/GetGroup":
                return ok("获取成功").fluentPut("List", seed.getJSONArray("FeedbackGroups"));
            case "Feedback/SubmitFeedback": {
                JSONObject group = null;
                for (Object x : seed.getJSONArray("FeedbackGroups")) if (((JSONObject) x).getString("ID").equals(p.get("groupId"))) group = (JSONObject) x;
                check(group != null, "请选择反馈类型");
                o = new JSONObject().fluentPut("ID", "" + ++seq).fluentPut("GroupID", group.getString("ID"))
                        .fluentPut("GroupName", group.getString("Name")).fluentPut("Mobile", mobile(p.get("mobile")))
                        .fluentPut("Contents", text(p, "contents", "请输入您的意见")).fluentPut("Images", new JSONArray())
                        .fluentPut("CreateTime", now());
                me.getJSONArray("Feedbacks").add(0, o);
                return ok("提交成功").fluentPut("FeedbackId", o.getString("ID"));
            }
            case "Feedback/UploadImage":
                for (Object x : me.getJSONArray("Feedbacks")) {
                    if (((JSONObject) x).getString("ID").equals(p.get("feedbackId"))) {
                        ((JSONObject) x).getJSONArray("Images").addAll(store(up));
                        return ok("反馈已提交");
                    }
                }
                return msg(0, "反馈不存在");
            case "Feedback/GetList":
                return page(p, me.getJSONArray("Feedbacks"), x -> x);
            default:
                return msg(0, "接口不存在：" + path);
        }
    }

    // ---- state helpers

    private JSONObject byMobile(String mobile) {
        for (JSONObject a : accounts) if (a.getString("Mobile").equals(mobile)) return a;
        return null;
    }

    private JSONObject applicant(String mobile) {
        JSONObject a = byMobile(mobile);
        if (a == null || a.getJSONObject("Driver") == null) throw new IllegalArgumentException("no application of " + mobile);
        return a;
    }

    private JSONObject agent(int agentId) {
        for (Object a : seed.getJSONArray("Agents")) if (((JSONObject) a).getIntValue("AgentID") == agentId) return (JSONObject) a;
        throw new IllegalStateException("城市不存在");
    }

    /** The agent of the driver application, or of the registration before one exists. */
    private JSONObject agentOf(JSONObject a) {
        JSONObject d = a.getJSONObject("Driver");
        return agent((d == null ? a : d).getIntValue("AgentID"));
    }

    private boolean takes(JSONObject a) {
        return a.getIntValue("Types") == 1 && (agentOf(a).getIntValue("SepositStatus") != 1 || a.getBooleanValue("OrSeposit"));
    }

    private void useCode(int types, String mobile, String code) {
        check(code != null && code.equals(codes.get(types + ":" + mobile)), "验证码错误");
        codes.remove(types + ":" + mobile);
    }

    private void bill(JSONObject a, int types, String name, String money, String remark, String orderNumber) {
        a.getJSONArray("Bills").add(0, new JSONObject().fluentPut("ID", ++seq).fluentPut("Types", types).fluentPut("TypesName", name)
                .fluentPut("Money", money).fluentPut("Remark", remark).fluentPut("OrderNumber", orderNumber).fluentPut("CreateTime", now()));
    }

    private JSONObject pay(boolean wx, JSONObject trade, String money, String subject) {
        String no = "T" + (++seq);
        trades.put(no, trade.fluentPut("Money", money).fluentPut("Paid", false));
        if (!wx) return ok("下单成功").fluentPut("Content", "out_trade_no=" + no + "&total_amount=" + money + "&subject=" + subject);
        JSONObject api = new JSONObject().fluentPut("appid", "wx-callcar").fluentPut("partnerid", "callcar-mch").fluentPut("prepayid", no)
                .fluentPut("noncestr", Long.toHexString(random.nextLong())).fluentPut("timestamp", "" + System.currentTimeMillis() / 1000);
        return ok("下单成功").fluentPut("SdkApi", api.fluentPut("sign", Integer.toHexString(api.toJSONString().hashCode())));
    }

    private List<String> store(List<String[]> up) {
        List<String> urls = new ArrayList<>();
        for (String[] f : up) {
            String name = (++seq) + "-" + new String(f[1].getBytes(ISO_8859_1), UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, f[2].getBytes(ISO_8859_1));
            urls.add(url + "files/" + name);
        }
        check(!urls.isEmpty(), "请选择图片");
        return urls;
    }

    private List<JSONObject> select(Predicate<JSONObject> f) {
        List<JSONObject> r = new ArrayList<>();
        for (Object o : orders) if (f.test((JSONObject) o)) r.add((JSONObject) o);
        return r;
    }

    private static boolean mine(JSONObject o, JSONObject me) {
        return o.getJSONObject("Customer").getString("Mobile").equals(me.getString("Mobile"));
    }

    private static boolean driving(JSONObject o, JSONObject me) {
        return o.containsKey("DriverID") && o.getIntValue("DriverID") == me.getIntValue("UserID");
    }

    /** Customer tabs: a commented order of status 2 counts as finished (3). */
    private List<JSONObject> customerOrders(JSONObject me, int tab) {
        return select(x -> mine(x, me) && (x.getIntValue("Status") == 2 && x.getBooleanValue("OrComment") ? 3 : x.getIntValue("Status")) == tab);
    }

    private JSONObject findOrder(Map<String, String> p) {
        JSONObject o = order(p.get("orderNumber"));
        check(o != null, "订单不存在");
        return o;
    }

    private JSONObject customerOrder(Map<String, String> p, JSONObject me) {
        JSONObject o = findOrder(p);
        check(mine(o, me), "订单不存在");
        return o;
    }

    private JSONObject driverOrder(Map<String, String> p, JSONObject me) {
        JSONObject o = findOrder(p);
        check(driving(o, me), "不是您的订单");
        return o;
    }

    private static BigDecimal trueMoney(JSONObject o) {
        return new BigDecimal(o.getString("OrderMoney")).subtract(new BigDecimal(o.getString("CardMoney"))).max(BigDecimal.ZERO);
    }

    private JSONObject customerView(JSONObject o) {
        JSONObject v = pick(o, "OrderNumber,OrderMoney,IsPay,PriceDetail,CardMoney,CardId,UseTime,VehName,Status,DriverTime,"
                + "DriverName,OrComment,CommentContents,CommentReContents,CommentTime");
        v.put("RecMobile", o.getString("DriverMobile"));
        return places(o, v);
    }

    private JSONObject driverView(JSONObject o) {
        JSONObject v = pick(o, "OrderNumber,IsPay,UseTime,VehName,Status,DriverTime,CommentContents,CommentReContents,CommentTime");
        v.put("TrueMoney", trueMoney(o).toPlainString());
        v.put("FromPoint", o.getJSONObject("From").getString("Point"));
        v.put("ToPoint", o.getJSONObject("To").getString("Point"));
        v.put("UserInfo", pick(o.getJSONObject("Customer"), "Name,Mobile"));
        return places(o, v);
    }

    private static JSONObject places(JSONObject o, JSONObject v) {
        for (String k : new String[]{"From", "To"}) v.put(k + "Location", o.getJSONObject(k).getString("Name") + " " + o.getJSONObject(k).getString("Address"));
        JSONArray stars = new JSONArray();
        for (int i = 1; i <= o.getIntValue("CommentStar"); i++) stars.add(i);
        return v.fluentPut("CommentStar", stars);
    }

    /** The request's position, else the one the driver last reported; null if neither. */
    private static double[] position(Map<String, String> p, JSONObject me) {
        Double lat = dbl(p.get("latitude")), lng = dbl(p.get("longitude"));
        if (lat == null || lng == null) {
            lat = me.getDouble("Latitude");
            lng = me.getDouble("Longitude");
        }
        return lat == null || lng == null ? null : new double[]{lat, lng};
    }

    /** Haversine distance in km (2 decimals) from a position to a "lat,lng" point. */
    private static double km(double[] a, String point) {
        String[] b = point.split(",");
        double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(Double.parseDouble(b[0].trim()));
        double dlo = Math.toRadians(Double.parseDouble(b[1].trim()) - a[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    /** A location from the app's JSON text {"name","address","point"} (any key case), or from plain address text. */
    private static JSONObject location(String text, String point) {
        JSONObject in = null;
        try {
            in = JSON.parseObject(text);
        } catch (RuntimeException ignored) {
        }
        if (in == null) in = new JSONObject().fluentPut("Name", text).fluentPut("Address", text);
        Map<String, Object> ci = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ci.putAll(in);
        ci.putIfAbsent("Point", point);
        return new JSONObject().fluentPut("Name", ci.get("Name")).fluentPut("Address", ci.get("Address")).fluentPut("Point", ci.get("Point"));
    }

    // ---- reply helpers

    private static JSONObject msg(int status, String msg) {
        return new JSONObject().fluentPut("Status", status).fluentPut("Msg", msg);
    }

    private static JSONObject ok(String msg) {
        return msg(1, msg);
    }

    private static JSONObject pick(JSONObject from, String keys) {
        JSONObject r = new JSONObject();
        for (String k : keys.split(",")) if (from.containsKey(k)) r.put(k, from.get(k));
        return r;
    }

    private static JSONObject list(JSONArray items, Predicate<JSONObject> f, String keys) {
        JSONArray r = new JSONArray();
        for (Object x : items) if (f.test((JSONObject) x)) r.add(pick((JSONObject) x, keys));
        return ok("获取成功").fluentPut("List", r);
    }

    /** One page (1-based page, pageSize) of the items; Total is the number of items. */
    private static JSONObject page(Map<String, String> p, List<?> items, Function<JSONObject, JSONObject> view) {
        int page = Math.max(1, p.containsKey("page") ? num(p, "page") : 1);
        int size = Math.max(1, p.containsKey("pageSize") ? num(p, "pageSize") : 10);
        JSONArray list = new JSONArray();
        for (long i = (long) (page - 1) * size; i < Math.min(items.size(), (long) page * size); i++) list.add(view.apply((JSONObject) items.get((int) i)));
        return ok("获取成功").fluentPut("Total", items.size()).fluentPut("List", list);
    }

    private static void check(boolean ok, String msg) {
        if (!ok) throw new IllegalStateException(msg);
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            throw new IllegalStateException("参数错误：" + key);
        }
    }

    private static Double dbl(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(Map<String, String> p, String key, String msg) {
        String v = p.getOrDefault(key, "").trim();
        check(!v.isEmpty(), msg);
        return v;
    }

    private static String mobile(String m) {
        check(m != null && m.trim().matches("1\\d{10}"), "请输入正确的手机号");
        return m.trim();
    }

    private static String password(String pw) {
        check(pw != null && pw.length() >= 6 && pw.length() <= 18, "密码介于6到18位之间");
        return pw;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- request parsing

    /** Name=value pairs of a query or urlencoded form, leniently decoded. */
    private static void form(String q, Map<String, String> p) {
        if (q == null) return;
        for (String pair : q.split("&")) {
            int e = pair.indexOf('=');
            if (!pair.isEmpty()) p.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
        }
    }

    /** %XX and '+' decoded, anything else kept (raw bytes or characters); never throws. */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1, lo = hi < 0 ? -1 : Character.digit(s.charAt(i + 2), 16);
            if (c == '%' && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else if (c < 256) {
                out.write(c);
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(out.toByteArray(), UTF_8);
    }

    /** multipart/form-data (body as ISO-8859-1 text): text parts into p, file parts as {name, filename, content}. */
    private static void multipart(String body, String contentType, Map<String, String> p, List<String[]> up) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4), name = attr(head, "name"), file = attr(head, "filename");
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            if (name == null) continue;
            if (file == null) p.put(name, new String(data.getBytes(ISO_8859_1), UTF_8));
            else up.add(new String[]{name, file, data});
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
