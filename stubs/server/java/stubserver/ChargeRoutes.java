// Part of the app-server stand-in: gold balances, recharge and VIP goods, charge campaign banners, orders and
// their results. An order's result stands for the pay platform's notice that it was paid: the app asks for
// it only after the pay app answered paid, and the order's gold (or VIP) is then credited once.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ChargeRoutes {
    private ChargeRoutes() {
    }

    static void register(Map<String, StubServer.Handler> routes) {
        routes.put("gold/myGold", ChargeRoutes::myGold);
        routes.put("gold/goodsPage", ChargeRoutes::goodsPage);
        routes.put("charge/activity", ChargeRoutes::activity);
        routes.put("vip/page", ChargeRoutes::vipPage);
        routes.put("pay/createOrder", ChargeRoutes::createOrder);
        routes.put("pay/orderResult", ChargeRoutes::orderResult);
        routes.put("account/incomeExpenses", ChargeRoutes::incomeExpenses);
    }

    static JsonObject charge(StubServer.Call call) {
        return call.state.getAsJsonObject("charge");
    }

    /** The user's wallet {gold, bindingGold, charged}, made empty on first use. */
    static JsonObject wallet(StubServer.Call call, String uid) {
        return wallet(call.state, uid);
    }

    static JsonObject wallet(JsonObject state, String uid) {
        JsonObject wallets = state.getAsJsonObject("charge").getAsJsonObject("wallets");
        if (!wallets.has(uid)) {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("gold", 0);
            wallet.addProperty("bindingGold", 0);
            wallet.addProperty("charged", false);
            wallets.add(uid, wallet);
        }
        return wallets.getAsJsonObject(uid);
    }

    /** Adds a record to the user's gold records (unit 0), newest first. */
    static void record(StubServer.Call call, String uid, String desc, double amount) {
        JsonObject all = charge(call).getAsJsonObject("records");
        if (!all.has(uid)) {
            all.add(uid, new JsonArray());
        }
        JsonObject record = new JsonObject();
        record.addProperty("desc", desc);
        record.addProperty("amount", amount);
        record.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        JsonArray list = new JsonArray();
        list.add(record);
        list.addAll(all.getAsJsonArray(uid));
        all.add(uid, list);
    }

    private static JsonElement incomeExpenses(StubServer.Call call) throws StubServer.ApiError {
        String uid = call.requireUser().get("uid").getAsString();
        JsonObject all = charge(call).getAsJsonObject("records");
        if (!"0".equals(call.param("unit")) || !all.has(uid)) {
            return new JsonArray();
        }
        return all.get(uid);
    }

    static JsonObject myGoldOf(JsonObject wallet) {
        JsonObject gold = new JsonObject();
        gold.add("gold", wallet.get("gold"));
        gold.add("bindingGold", wallet.get("bindingGold"));
        return gold;
    }

    private static JsonElement myGold(StubServer.Call call) throws StubServer.ApiError {
        return myGoldOf(wallet(call, call.requireUser().get("uid").getAsString()));
    }

    private static JsonElement goodsPage(StubServer.Call call) throws StubServer.ApiError {
        call.requireUser();
        JsonObject page = new JsonObject();
        page.add("appGoods", charge(call).get("goods"));
        page.add("appPayWays", charge(call).get("payWays"));
        page.addProperty("chargeProtocolUrl", call.baseUrl + charge(call).get("protocolUrl").getAsString());
        return page;
    }

    private static JsonElement activity(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject banner = charge(call).getAsJsonObject("activity").deepCopy();
        if (wallet(call, user.get("uid").getAsString()).get("charged").getAsBoolean()) {
            banner.remove("firstChargeImg");
        }
        return banner;
    }

    private static JsonElement vipPage(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        JsonObject page = new JsonObject();
        page.add("vipGoods", charge(call).get("vipGoods"));
        page.add("privileges", charge(call).get("privileges"));
        page.add("appPayWays", charge(call).get("payWays"));
        page.add("vip", user.has("vip") ? user.get("vip") : null);
        return page;
    }

    private static JsonObject goods(StubServer.Call call, String listName, String goodsId) {
        for (JsonElement goods : charge(call).getAsJsonArray(listName)) {
            if (goods.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
                return goods.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement createOrder(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        String goodsId = call.param("goodsId");
        boolean vip = goods(call, "goods", goodsId) == null;
        JsonObject goods = vip ? goods(call, "vipGoods", goodsId) : goods(call, "goods", goodsId);
        if (goods == null) {
            throw new StubServer.ApiError(10003, "商品不存在");
        }
        if (!call.param("payWayId").matches("[126]")) {
            throw new StubServer.ApiError(10003, "不支持的支付方式");
        }
        JsonObject charge = charge(call);
        int id = charge.get("nextOrderId").getAsInt();
        charge.addProperty("nextOrderId", id + 1);
        String orderId = "P" + id;
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.add("uid", user.get("uid"));
        order.addProperty("goodsId", goodsId);
        order.addProperty("vip", vip);
        order.addProperty("payWayId", call.param("payWayId"));
        order.addProperty("scene", call.param("scene"));
        order.addProperty("paid", false);
        charge.getAsJsonArray("orders").add(order);
        String amount = vip ? goods.get("price").getAsString() : goods.get("money").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("orderId", orderId);
        answer.addProperty("orderInfo", "out_trade_no=" + orderId + "&total_amount=" + amount + "&subject=" + goodsId);
        answer.addProperty("payUrl", "h5/wxpay.html?orderId=" + orderId);
        return answer;
    }

    private static JsonElement orderResult(StubServer.Call call) throws StubServer.ApiError {
        JsonObject user = call.requireUser();
        String uid = user.get("uid").getAsString();
        JsonObject order = null;
        for (JsonElement each : charge(call).getAsJsonArray("orders")) {
            JsonObject o = each.getAsJsonObject();
            if (o.get("orderId").getAsString().equals(call.param("orderId")) && o.get("uid").getAsString().equals(uid)) {
                order = o;
            }
        }
        if (order == null) {
            throw new StubServer.ApiError(10003, "订单不存在");
        }
        JsonObject wallet = wallet(call, uid);
        boolean vip = order.get("vip").getAsBoolean();
        JsonObject received = new JsonObject();
        if (!order.get("paid").getAsBoolean()) {
            order.addProperty("paid", true);
            if (vip) {
                JsonObject state = new JsonObject();
                state.addProperty("isVip", 1);
                state.addProperty("isBuyVip", 1);
                user.add("vip", state);
            } else {
                JsonObject goods = goods(call, "goods", order.get("goodsId").getAsString());
                wallet.addProperty("gold", wallet.get("gold").getAsDouble() + goods.get("gold").getAsDouble());
                record(call, uid, "充值", goods.get("gold").getAsDouble());
                if (!wallet.get("charged").getAsBoolean() && charge(call).has("firstChargeCoupon")) {
                    received.add("gainCouponInfo", charge(call).get("firstChargeCoupon"));
                }
                wallet.addProperty("charged", true);
                // a recharge lottery, while one is on, awards every gold recharge
                if (charge(call).has("rechargeLottery")) {
                    received.add("rechargeLottery", charge(call).get("rechargeLottery"));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("paid", true);
        result.add("myGold", myGoldOf(wallet));
        result.add("received", received);
        result.add("vipInfo", vip ? user.get("vip") : null);
        return result;
    }
}
