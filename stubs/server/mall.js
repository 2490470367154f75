// Mall orders, cart checkout and licence payments (area entmall): the CxMall endpoints and the
// CXSupport licence payment ones. Orders, group-buy orders, cart items and commodities live in the
// company (seed keys MallCommodities, MallOrders, MallGroupBuyOrders, MallCart). Billing is
// not real: a prepay records a payment (company.MallPayments / company.LicencePayments) that stays
// unpaid, and answers what the app hands to WeChat or Alipay. Nothing here marks a payment paid
// or grants a licence.
'use strict';
const crypto = require('crypto');

module.exports = ({ state, route, fail, biz, str, newOid, now, list }) => {
  const PAY = { WeChat: 1, Alipay: 2, Cash: 3, PublicAccount: 4 };

  const cents = (v) => Math.round(Number(v) * 100) || 0;
  const money = (c) => (c / 100).toFixed(2);
  const commodity = (company, oid) => list(company, 'MallCommodities').find((m) => m.OId === oid);

  // An order in the shape of EnterpriseOrderDetail; Amount is what is due now (the deposit when
  // PaymentType is "1").
  function orderView(company, o) {
    let total = 0;
    const items = o.Items.map((it) => {
      const m = commodity(company, it.CommodityOid) || {};
      const line = cents(it.Price) * it.BuyQty;
      total += line;
      return { CommodityOid: it.CommodityOid, Name: str(m.Name), ProductPlace: str(m.ProductPlace),
        Specification: str(m.Specification), ImgUrl: str(m.ImgUrl), Price: money(cents(it.Price)),
        Amount: money(line), BuyQty: it.BuyQty | 0 };
    });
    const due = str(o.PaymentType) === '1' ? cents(o.Deposit) : total;
    return { Number: o.Number, Amount: money(due), OrderDate: str(o.OrderDate), OrderSts: str(o.OrderSts),
      PaymentType: str(o.PaymentType || '0'), OrderItem: items };
  }

  const findOrder = (company, key, number) => {
    const o = list(company, key).find((x) => x.Number === str(number).trim());
    if (!o) throw fail(`订单${str(number)}不存在`);
    return o;
  };

  // What the app hands to the payment app: WeChat's prepay fields, or Alipay's order string.
  function payRequest(payment, subject, wechat) {
    const p = state.platform;
    if (wechat) {
      const req = { AppId: str(p.WxAppId), Mch_Id: str(p.WxMchId), Prepayid: 'wx' + payment.OId.replace(/-/g, ''),
        NonceStr: crypto.randomBytes(8).toString('hex'), TimeStamp: String(Math.floor(Date.now() / 1000)), Package: 'Sign=WXPay' };
      req.Sign = crypto.createHash('md5').update(Object.keys(req).sort().map((k) => `${k}=${req[k]}`).join('&')).digest('hex').toUpperCase();
      return req;
    }
    const content = JSON.stringify({ out_trade_no: payment.OId, total_amount: money(payment.Amount), subject });
    const text = `app_id=${str(p.AlipayAppId)}&biz_content=${content}&method=alipay.trade.app.pay&timestamp=${now()}`;
    return `${text}&sign=${crypto.createHash('sha256').update(text).digest('base64')}`;
  }

  // Prepaying an order: records the chosen method and an unpaid payment; cash on delivery only
  // records the method.
  function prePay(ctx, key, kind) {
    const o = findOrder(ctx.company, key, ctx.field('Number'));
    const method = Number(ctx.field('PaymentMethod'));
    if (!Object.values(PAY).includes(method)) throw fail('请选择支付方式');
    if (o.PaymentMethod === PAY.Cash) throw fail('该订单已选择货到付款');
    const amount = cents(orderView(ctx.company, o).Amount);
    o.PaymentMethod = method;
    if (method === PAY.Cash) return {};
    const payment = { OId: newOid(), Kind: kind, Number: o.Number, UserOid: ctx.user.OId, PaymentMethod: method,
      Amount: amount, OpenID: str(ctx.field('OpenID')), CreateDate: now(), Paid: false };
    list(ctx.company, 'MallPayments').push(payment);
    return payRequest(payment, `订单${o.Number}`, method !== PAY.Alipay);
  }

  route('/api/CxMall/GetOrderDetailByNumber', (ctx) => orderView(ctx.company, findOrder(ctx.company, 'MallOrders', ctx.param('number'))));
  route('/api/CxMall/GetGroupBuyOrderDetailByNumber', (ctx) =>
    orderView(ctx.company, findOrder(ctx.company, 'MallGroupBuyOrders', ctx.param('number'))));
  route('/api/CxMall/PrePayOrder', (ctx) => prePay(ctx, 'MallOrders', 'order'));
  route('/api/CxMall/GBPrePayOrder', (ctx) => prePay(ctx, 'MallGroupBuyOrders', 'groupbuy'));
  route('/api/CxMall/PrePayShippingCarOrder', (ctx) => prePay(ctx, 'MallOrders', 'cart'));

  // The user's cart items of the commodities listed in the body's List.
  function cartItems(ctx) {
    const oids = (Array.isArray(ctx.field('List')) ? ctx.field('List') : []).map((x) => str(x && (x.OId || x.Oid)));
    const items = list(ctx.company, 'MallCart').filter((c) => c.UserOid === ctx.user.OId && oids.includes(c.CommodityOid));
    if (!items.length) throw fail('购物车中没有所选商品');
    return items;
  }

  route('/api/CxMall/GetShippingCarByCommodityOid', (ctx) => {
    let total = 0;
    const rows = cartItems(ctx).map((c) => {
      const m = commodity(ctx.company, c.CommodityOid) || {};
      const line = cents(m.Price) * c.Qty;
      total += line;
      return { ImgUrl: str(m.ImgUrl), Name: str(m.Name), Qty: c.Qty | 0, Price: money(cents(m.Price)), Amount: money(line) };
    });
    return { TotalAmount: money(total), List: rows };
  });

  // Turns the listed cart items into a new order (leaving the cart) and answers its number.
  route('/api/CxMall/ToPayShippingCar', (ctx) => {
    const f = (k) => str(ctx.field(k)).trim();
    if (!f('Receiver') || !f('ReceiverPhone') || !f('ReceiptAddress')) throw fail('收货信息未填写完整');
    const items = cartItems(ctx);
    const orders = list(ctx.company, 'MallOrders');
    const day = now().slice(0, 10).replace(/-/g, '');
    const number = `SO${day}${String(orders.filter((o) => o.Number.startsWith('SO' + day)).length + 1).padStart(4, '0')}`;
    orders.push({ Number: number, UserOid: ctx.user.OId, OrderDate: now(), OrderSts: '0', PaymentType: '0', PaymentMethod: 0,
      Receiver: f('Receiver'), ReceiverPhone: f('ReceiverPhone'), ReceiptAddress: f('ReceiptAddress'), Remark: f('Remark'),
      Items: items.map((c) => ({ CommodityOid: c.CommodityOid, BuyQty: c.Qty, Price: money(cents((commodity(ctx.company, c.CommodityOid) || {}).Price)) })) });
    ctx.company.MallCart = ctx.company.MallCart.filter((c) => !items.includes(c));
    return { Number: number };
  });

  // Licence renewal (OperationType 0) or extra cars (1): records an unpaid payment. The licence
  // itself never changes here.
  route('/api/CXSupport/PutToBePrePaymentRecords', (ctx) => {
    const amount = cents(ctx.field('PayAmount')), way = Number(ctx.field('PaymentWay')), op = Number(ctx.field('OperationType'));
    const cars = Number(ctx.field('CarCount')) | 0, days = Number(ctx.field('OrderDays')) | 0;
    if (amount <= 0) throw fail('支付金额不能低于0元');
    if (way !== 0 && way !== 1) throw fail('请选择支付方式');
    if (op !== 0 && op !== 1) throw fail('缴款类型不正确');
    if (cars <= 0) throw fail('车辆数不能为0');
    if (op === 0 && days <= 0) throw fail('续费天数不能为0');
    const payment = { OId: newOid(), OperationType: op, PayAmount: amount, CarCount: cars, OrderDays: op === 0 ? days : 0,
      PaymentWay: way, TradeWay: Number(ctx.field('TradeWay')) | 0, UserOid: ctx.user.OId, CreateDate: now(), Paid: false };
    list(ctx.company, 'LicencePayments').push(payment);
    return payRequest({ OId: payment.OId, Amount: amount }, op === 0 ? '软件续费' : '软件加车', way === 0);
  });

  // After a renewal: more cars than the paid licence payments cover -> 10040 (add cars).
  route('/api/CXSupport/FlagAddCar', (ctx) => {
    const licensed = list(ctx.company, 'LicencePayments').filter((p) => p.Paid).reduce((n, p) => Math.max(n, p.CarCount), 0);
    const cars = (ctx.company.Cars || []).length;
    if (cars > licensed) return biz('10040', `贵公司现有车辆${cars}辆，超出许可车辆数${licensed}辆，请加车`);
    return {};
  });
};
