// Collections (收款), pay-ins (缴款), mall shipping (商城发货), delivery plans and the driver's reports.
// Everything is computed from the stored state:
//   company.Trades        per-product trade lines {OId, CustomerOid, DeliveryOid, Date, ProductOid, Qty, Price,
//                         Amount, Paid, [TradeType 0 delivery / 1 return / 2 free], [DeliveryType], [CollectionOid],
//                         [RecoverQty], [ConfirmStatus], DriverOid} (the delivery area writes the same shape)
//   company.Collections   collections a driver recorded; DriverPayment "0" until handed in (1 online, 2 offline)
//   company.PayIns        pay-ins; an online prepay is recorded with Paid false and stays so
//   company.ShipOrders    mall orders to ship; company.DailyPlans plans per restaurant and date
//   company.AddRequests / ExchangeRequests   requests restaurants made
'use strict';
module.exports = ({ state, route, fail, ok, biz, str, newOid, userByOid, driverOfUser, hasRole, ROLE, pad, today, now, day, inRange, num, list: all, product }) => {
  const dayOf = (d) => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`;
  const addDays = (s, n) => { const d = new Date(`${s.slice(0, 10)}T00:00:00`); d.setDate(d.getDate() + n); return dayOf(d); };
  const money = (n) => (Math.round(Number(n || 0) * 100) / 100).toFixed(2);
  // Amounts the models cut by two characters (DriverReceive and its AmountDetail, DriverReceiveRecord, PaymentRecord) travel with four decimals.
  const money4 = (n) => (Math.round(Number(n || 0) * 100) / 100).toFixed(4);
  const restaurant = (c, oid) => c.Restaurants.find((r) => r.OId === oid);
  const restName = (c, oid) => { const r = restaurant(c, oid); return r ? r.CompanyName : ''; };
  const type = (t) => str(t.TradeType || '0');
  const deliveryType = (t) => str(t.DeliveryType || '0');
  const want = (v) => v !== undefined && v !== '' && v !== '-1';
  const myDriver = (ctx) => driverOfUser(ctx.company, ctx.user);
  // Restaurants a driver serves (all of them for a user who drives no route).
  const myRestaurants = (ctx) => {
    const d = myDriver(ctx);
    return ctx.company.Restaurants.filter((r) => !d || r.DriverOid === d.OId);
  };
  const reasons = (c, checked) => (c.DiffReasons || []).map((x) => ({ ReasonOid: x.OId, Reason: x.Reason,
    IsChecked: String(checked ? checked.some((k) => k.ReasonOid === x.OId && str(k.IsChecked) === 'true') : false) }));

  // ---------------------------------------------------------------------------------------------
  // 收款: receivables of a restaurant, one trade per delivery note and trade type.
  const tradeGroups = (c, lines) => {
    const groups = new Map();
    for (const t of lines) {
      const key = `${t.DeliveryOid}|${type(t)}`;
      if (!groups.has(key)) groups.set(key, []);
      groups.get(key).push(t);
    }
    return [...groups.values()].map((ls) => {
      const t = ls[0];
      const col = t.CollectionOid && all(c, 'Collections').find((x) => x.OId === t.CollectionOid);
      return {
        TradeOid: t.DeliveryOid, TradeDate: `${day(t.Date)} 00:00:00`, TradeType: type(t),
        PaymentType: t.Paid ? str((col && col.PaymentType) || '3') : '0', CommonOid: t.DeliveryOid,
        DNumber: str(t.DeliveryNumber || t.DeliveryOid),
        ProductDetail: ls.map((l) => { const p = product(c, l.ProductOid); return {
          ProductName: p.ProductName, ProductUnit: p.ProductUnit, Qty: str(l.Qty), Price: str(l.Price),
          Amount: money(l.Amount), TradeAmount: money(l.Amount) }; }),
      };
    });
  };
  const signed = (t) => (type(t) === '1' ? -1 : type(t) === '2' ? 0 : 1) * num(t.Amount);
  const summary = (c, lines) => {
    const by = new Map();
    for (const t of lines) {
      const p = product(c, t.ProductOid);
      const s = by.get(t.ProductOid) || { ProductName: p.ProductName, ProductUnit: p.ProductUnit, ProductWorkUnit: p.ProductUnit, qty: 0, zz: 0, amt: 0 };
      if (type(t) === '1') s.zz += num(t.Qty); else s.qty += num(t.Qty);
      s.amt += signed(t);
      by.set(t.ProductOid, s);
    }
    return [...by.values()].map((s) => ({ ProductName: s.ProductName, ProductUnit: s.ProductUnit, ProductWorkUnit: s.ProductWorkUnit,
      TotalQty: String(s.qty), TotalZZQty: String(s.zz), SubAmount: money(s.amt) }));
  };

  route('/api/Driver/GetCollections', (ctx) => {
    const c = ctx.company, cust = ctx.param('customerOid');
    if (!restaurant(c, cust)) throw fail('未找到餐厅(000000)');
    const b = ctx.param('bDate'), e = ctx.param('eDate'), pay = str(ctx.param('paymentType') || '0'), dt = ctx.param('deliveryType');
    const mine = all(c, 'Trades').filter((t) => t.CustomerOid === cust && (!want(dt) || deliveryType(t) === dt));
    if (str(ctx.param('isContinue')) !== '1' && pay === '0') {
      const older = mine.filter((t) => !t.Paid && b && day(t.Date) < day(b));
      if (older.length) return biz('10080', `该餐厅在${day(b)}之前还有${new Set(older.map((t) => t.DeliveryOid)).size}张未收款的送货单，是否继续收款？`);
    }
    const lines = mine.filter((t) => inRange(t.Date, b, e) && (pay === '-1' || (pay === '1') === !!t.Paid));
    const amt = (k) => lines.filter((t) => type(t) === k).reduce((s, t) => s + num(t.Amount), 0);
    const total = lines.reduce((s, t) => s + signed(t), 0);
    return {
      TotalAmount: money4(total),
      AmountDetail: { DeliveryAmount: money4(amt('0')), ReturnAmount: money4(amt('1')), FreeAmount: money4(amt('2')),
        TotalAmount: money4(total), ActualAmount: money(total), DiffAmount: '0.00', Note: '', ReasonDetail: reasons(c) },
      SumDetail: summary(c, lines), TradeDetail: tradeGroups(c, lines), RecoverTotal: [], DeliveryDetail: [], ReturnDetail: [],
    };
  });

  // A delivery note as the print path reads it (Transport).
  const deliveryNote = (c, oid) => {
    const lines = all(c, 'Trades').filter((t) => t.DeliveryOid === oid);
    if (!lines.length) throw fail('送货单不存在');
    const r = restaurant(c, lines[0].CustomerOid) || {};
    const d = all(c, 'Drivers').find((x) => x.OId === lines[0].DriverOid), u = (d && userByOid(c, d.UserOid)) || {};
    return { OId: oid, CustomerOid: str(r.OId), CustomerName: str(r.CompanyName), CustomerSysName: str(r.CompanyName),
      DriverName: str(u.EmployeeName), DriverPhone: str(u.Phone),
      ContactPhone: str(r.ContactPhone), Address: str(r.Address), DeliveryNumber: str(lines[0].DeliveryNumber || oid),
      DeliveryDateTime: `${day(lines[0].Date)} 00:00:00`, SignatureUrl: '', ConfirmStatus: str(lines[0].ConfirmStatus || '0'),
      CxAddress: str(c.Address), IsPaid: lines.every((t) => t.Paid),
      PlanDetail: lines.filter((t) => type(t) === '0').map((t) => { const p = product(c, t.ProductOid); return {
        ProductOid: t.ProductOid, ProductName: p.ProductName, ProductUnit: p.ProductUnit, PlanQty: str(t.Qty), ActualQty: str(t.Qty), DeliveryType: '0' }; }),
      RecoverDetail: [], ReturnDetail: [], OrderDetail: [], FreeList: [], CustPrdTotal: [] };
  };
  route('/api/Driver/GetReceivablesPrint', (ctx) => deliveryNote(ctx.company, ctx.param('deliveryOid')));
  route('/api/Driver/GetReceivablesFree', (ctx) => {
    const c = ctx.company, lines = all(c, 'Trades').filter((t) => t.DeliveryOid === ctx.param('tradeOid'));
    if (!lines.length) throw fail('赠送单不存在');
    return { RestaurantName: restName(c, lines[0].CustomerOid), CustomerSysName: restName(c, lines[0].CustomerOid),
      FreeDate: `${day(lines[0].Date)} 00:00:00`, FreeNo: str(lines[0].DeliveryNumber || lines[0].DeliveryOid),
      Products: lines.map((t) => { const p = product(c, t.ProductOid); return { ProductName: p.ProductName, ProductUnit: p.ProductUnit, Qty: str(t.Qty), Price: str(t.Price), Amount: money(t.Amount) }; }) };
  });

  // Points of each restaurant (company.Integrations, by restaurant oid): 1 point is worth company.IntegrateRate
  // yuan (default 0.01); at most the amount of the trades is deducted.
  const points = (c) => { if (!c.Integrations) c.Integrations = {}; return c.Integrations; };
  const linesOf = (c, post) => {
    const oids = [].concat(post.DeliveryOidDetail || [], post.ReturnOidDetail || [], post.FreeOidDetail || []).map((o) => o.OId);
    return all(c, 'Trades').filter((t) => oids.includes(t.DeliveryOid));
  };
  const exchange = (c, cust, lines) => {
    const have = num(points(c)[cust]), rate = num(c.IntegrateRate || 0.01), rule = c.IntegrateEnabled !== false;
    const amount = Math.max(0, lines.reduce((s, t) => s + signed(t), 0));
    const usable = rule ? Math.min(have, Math.floor(amount / rate)) : 0;
    return { EnableStatus: rule ? 1 : 0, Integration: have, TotalScore: have, ExchangeIntegrate: usable,
      ExchangeMoney: money(usable * rate), DeliveryDeductible: rate, OrderDeductible: rate, IsDeliveryForPay: 0, IsOrderForPay: 0,
      IsDrivePutPaymentwithIntegrate: 1, MoneyAmount: money(amount), OrderExchangeMoney: '0.00' };
  };
  route('/api/Driver/GetExchangeIntegrate', (ctx) => exchange(ctx.company, ctx.param('customerOid'), linesOf(ctx.company, ctx.body)));

  route('/api/Driver/PutCollectionWithIntegrate', (ctx) => {
    const c = ctx.company, cust = ctx.param('customerOid'), p = ctx.body;
    const lines = linesOf(c, p).filter((t) => t.CustomerOid === cust);
    if (!lines.length) throw fail('没有可以收款的记录');
    if (lines.some((t) => t.Paid)) return biz('10081', '所选送货单已收款，请重新查询');
    if (!/^-?\d+(\.\d{1,2})?$/.test(str(p.ActualAmount))) throw fail('实收金额格式不正确');
    const ex = exchange(c, cust, lines), useIt = num(p.IsExchange) === 1 && ex.ExchangeIntegrate > 0;
    if (useIt) points(c)[cust] = num(points(c)[cust]) - ex.ExchangeIntegrate;
    const total = lines.reduce((s, t) => s + signed(t), 0);
    const col = { OId: newOid(), CustomerOid: cust, UserOid: ctx.user.OId, Date: now(), TotalAmount: money(total),
      ShouldAmount: money(total - (useIt ? num(ex.ExchangeMoney) : 0)), ActualAmount: money(p.ActualAmount), DiffAmount: money(p.DiffAmount),
      Note: str(p.Note), ReasonDetail: p.ReasonDetail || [], IntegrationAmount: useIt ? ex.ExchangeMoney : '0.00',
      ExchangeIntegrate: useIt ? ex.ExchangeIntegrate : 0, ReceivablesSummary: str(p.ReceivablesSummary),
      TradeOids: [...new Set(lines.map((t) => t.DeliveryOid))], DriverPayment: '0', PaymentType: '3' };
    all(c, 'Collections').push(col);
    for (const t of lines) { t.Paid = true; t.CollectionOid = col.OId; }
    return ok('收款成功', { OId: col.OId, CollectionDate: col.Date });
  });

  // 收款记录 and 缴款: the collections of the user, filtered by range, restaurant and hand-in state.
  const recordView = (c, x) => ({ PaymentOid: x.OId, CustomerName: restName(c, x.CustomerOid), DriverPayment: x.DriverPayment,
    ReceiptDate: x.Date, SubTotalAmount: money4(x.TotalAmount), SubActualAmount: money4(x.ActualAmount), SubDiffAmount: money4(x.DiffAmount), Note: x.Note,
    IntegrationAmount: x.IntegrationAmount, PaidDate: str(x.PaidDate), ReceivablesSummary: x.ReceivablesSummary,
    ShouldAmount: num(x.ShouldAmount), ReasonDetail: reasons(c, x.ReasonDetail) });
  const records = (ctx, paid) => {
    const c = ctx.company, b = ctx.param('bDate'), e = ctx.param('eDate'), cust = ctx.param('customerOid');
    const list = all(c, 'Collections').filter((x) => x.UserOid === ctx.user.OId && inRange(x.Date, b, e)
      && (!cust || cust === '0' || x.CustomerOid === cust) && (paid === '-1' || (paid === '0') === (x.DriverPayment === '0')));
    const total = (ls, k) => ls.reduce((s, x) => s + num(x[k]), 0), sum = (ls, k) => money(total(ls, k)), sum4 = (ls, k) => money4(total(ls, k));
    const open = list.filter((x) => x.DriverPayment === '0');
    return { TotalQty: String(list.length), TotalAmount: sum4(list, 'TotalAmount'), ActualAmount: sum4(list, 'ActualAmount'),
      DiffAmount: sum4(list, 'DiffAmount'), TotalShouldAmount: sum(list, 'ShouldAmount'), TotalIntegrationAmount: sum(list, 'IntegrationAmount'),
      ShouldPayAmount: sum4(open, 'ActualAmount'), HastePayQty: String(list.length - open.length), OpenPayment: c.OpenPayment === false ? '0' : '1',
      PaymentDetail: list.map((x) => recordView(c, x)) };
  };
  route('/api/Driver/GetCollectionRecord', (ctx) => records(ctx, str(ctx.param('driverPayment') || '-1')));
  route('/api/Driver/GetCollectionPayRecord', (ctx) => records(ctx, str(ctx.param('driverPayment') || '0')));
  const collection = (c, oid) => {
    const x = all(c, 'Collections').find((y) => y.OId === oid);
    if (!x) throw fail('收款记录不存在');
    return x;
  };
  route('/api/Driver/GetCollectionDetailByOid', (ctx) => recordView(ctx.company, collection(ctx.company, ctx.param('Oid'))));
  route('/api/Driver/PutCollectionPay', (ctx) => {
    const p = ctx.body, x = collection(ctx.company, p.PaymentOid);
    if (x.DriverPayment !== '0') throw fail('已缴款的收款单不能修改！');
    if (!/^-?\d+(\.\d{1,2})?$/.test(str(p.SubActualAmount))) throw fail('实收金额格式不正确');
    x.ActualAmount = money(p.SubActualAmount);
    x.DiffAmount = money(num(x.ShouldAmount) - num(p.SubActualAmount));
    x.Note = str(p.Note);
    if (p.ReasonDetail) x.ReasonDetail = p.ReasonDetail;
    return ok('修改成功', {});
  });
  route('/api/Driver/DeletePayment', (ctx) => {
    const c = ctx.company, x = collection(c, ctx.field('OId'));
    if (x.DriverPayment !== '0') throw fail('已缴款的收款单不能删除！');
    for (const t of all(c, 'Trades')) if (t.CollectionOid === x.OId) { t.Paid = false; delete t.CollectionOid; }
    if (x.ExchangeIntegrate) points(c)[x.CustomerOid] = num(points(c)[x.CustomerOid]) + x.ExchangeIntegrate;
    c.Collections.splice(c.Collections.indexOf(x), 1);
    return ok('删除成功', {});
  });

  // 缴款: a prepay is recorded and stays unpaid; the collections stay 未缴.
  route('/api/Driver/PutToBePayment', (ctx) => {
    const c = ctx.company, p = ctx.body;
    const oids = (p.PaymentOidDetail || []).map((o) => o.OId);
    const cols = all(c, 'Collections').filter((x) => oids.includes(x.OId) && x.UserOid === ctx.user.OId && x.DriverPayment === '0');
    if (!cols.length) throw fail('没有可缴款的记录');
    const amount = cols.reduce((s, x) => s + num(x.ActualAmount), 0);
    if (amount <= 0) throw fail('支付金额不能低于0元');
    const pay = { OId: newOid(), Number: `JK${Date.now()}`, UserOid: ctx.user.OId, Date: now(), Amount: money(amount),
      PaymentWay: num(p.PaymentWay), PaidType: '0', CollectionOids: cols.map((x) => x.OId), Paid: false };
    all(c, 'PayIns').push(pay);
    if (pay.PaymentWay === 1) {
      return `partner="2088000000000000"&out_trade_no="${pay.Number}"&subject="缴款"&total_fee="${pay.Amount}"&notify_url="${''}"`;
    }
    return { AppId: 'wx0000000000000000', Mch_Id: '1000000000', Prepayid: `wx${pay.Number}`, NonceStr: pay.OId.replace(/-/g, '').slice(0, 16),
      TimeStamp: String(Math.floor(Date.now() / 1000)), Package: 'Sign=WXPay', Sign: pay.OId.replace(/-/g, '').toUpperCase() };
  });

  // 缴款记录: pay-ins that were paid (online 0, offline 1).
  route('/api/Driver/GetDriverPament', (ctx) => {
    const t = ctx.param('driverPayType');
    const list = all(ctx.company, 'PayIns').filter((x) => x.Paid && x.UserOid === ctx.user.OId
      && inRange(x.PaidDate || x.Date, ctx.param('bDate'), ctx.param('eDate')) && (!want(t) || x.PaidType === t));
    return { TotalQty: String(list.length), TotalAmount: money4(list.reduce((s, x) => s + num(x.Amount), 0)),
      PaymentDetail: list.map((x) => ({ PaidDate: str(x.PaidDate || x.Date), TotalAmount: money4(x.Amount), PaidType: x.PaidType })) };
  });

  // ---------------------------------------------------------------------------------------------
  // 商城发货
  const orderLine = (c, o) => o.Items.map((i) => { const p = product(c, i.ProductOid); return { p, i }; });
  // One row per order line, as the lists show a product with its quantity under the order.
  const orderRows = (c, o) => {
    const paid = !!o.DeliveryOid && all(c, 'Trades').some((t) => t.DeliveryOid === o.DeliveryOid && t.Paid);
    return orderLine(c, o).map(({ p, i }) => ({ OId: o.OId, CustomerName: restName(c, o.CustomerOid), OrderDate: o.OrderDate,
      ShipDate: o.ShipDate, Name: p.ProductName, Unit: p.ProductUnit, Qty: String(num(i.Qty)), ConfirmType: str(o.ConfirmType || '0'),
      PaymentType: paid ? '3' : '0', DeliveryOId: str(o.DeliveryOid), IsCanUpdate: paid ? 0 : 1 }));
  };
  const commodities = (c, orders) => {
    const by = new Map();
    for (const o of orders) for (const { p, i } of orderLine(c, o)) {
      const s = by.get(i.ProductOid) || { Name: p.ProductName, Unit: p.ProductUnit, Qty: 0 };
      s.Qty += num(i.Qty); by.set(i.ProductOid, s);
    }
    return [...by.values()].map((s) => ({ Name: s.Name, Unit: s.Unit, Qty: String(s.Qty) }));
  };
  route('/Api/Driver/GetShipOrderList', (ctx) => {
    const c = ctx.company, field = str(ctx.param('dateType')) === '0' ? 'ShipDate' : 'OrderDate', e = ctx.param('eDate');
    const list = all(c, 'ShipOrders').filter((o) => !o.Shipped && (!e || day(o[field]) <= day(e)));
    return { ToShipCount: list.length, OrderList: list.flatMap((o) => orderRows(c, o)), CommodityList: commodities(c, list) };
  });
  const shipOrder = (c, oid) => {
    const o = all(c, 'ShipOrders').find((x) => x.OId === oid);
    if (!o) throw fail('订单不存在');
    return o;
  };
  route('/Api/Driver/GetShipOrderDetailByOid', (ctx) => {
    const c = ctx.company, o = shipOrder(c, ctx.param('oid')), r = restaurant(c, o.CustomerOid) || {};
    return { OId: o.OId, CustomerName: str(r.CompanyName), Address: str(r.Address), ShipMan: ctx.user.EmployeeName,
      MallOrderNumber: o.MallOrderNumber, ShipOrderDate: o.ShippedDate || today(), OrderDate: o.OrderDate, ShipDate: o.ShipDate,
      CommodityList: orderLine(c, o).map(({ p, i }) => ({ Name: p.ProductName, Unit: p.ProductUnit, Qty: str(i.Qty) })) };
  });
  route('/Api/Driver/PutShipOrder', (ctx) => {
    const c = ctx.company, o = shipOrder(c, ctx.field('oid'));
    if (o.Shipped) throw fail('该订单已发货');
    const r = restaurant(c, o.CustomerOid) || {};
    o.Shipped = true; o.ShippedDate = now(); o.ShipManOid = ctx.user.OId;
    o.DeliveryOid = newOid(); o.DeliveryNumber = `FH${Date.now()}`;
    for (const { i } of orderLine(c, o)) {
      all(c, 'Trades').push({ OId: newOid(), CustomerOid: o.CustomerOid, DeliveryOid: o.DeliveryOid, DeliveryNumber: o.DeliveryNumber,
        Date: today(), ProductOid: i.ProductOid, Qty: num(i.Qty), Price: str(i.Price), Amount: money(num(i.Qty) * num(i.Price)),
        Paid: false, TradeType: '0', DeliveryType: '1', ShipOrderOid: o.OId, DriverOid: (driverOfUser(c, ctx.user) || {}).OId });
    }
    const ls = orderLine(c, o);
    return ok('发货成功', { CustomerOid: o.CustomerOid, DeliveryManPhone: str(ctx.user.Phone), CustomerSysName: str(r.CompanyName),
      CustomerName: str(r.CompanyName), DeliveryDateTime: o.ShippedDate, Number: o.DeliveryNumber, CxAddress: str(c.Address),
      List: ls.map(({ p, i }) => ({ ProductName: p.ProductName, ProductUnit: p.ProductUnit, Qty: str(i.Qty), Price: num(i.Price), ActualAmount: num(i.Qty) * num(i.Price) })) });
  });
  // a shipment's signature (SignedReceipt) is stored by driver.js beside the delivery notes'
  route('/api/Driver/GetShipRecord', (ctx) => {
    const c = ctx.company, list = all(c, 'ShipOrders').filter((o) => o.Shipped && inRange(o.ShippedDate, ctx.param('bDate'), ctx.param('eDate')));
    return { ToShipCount: list.length, OrderList: list.flatMap((o) => orderRows(c, o).map((r) => Object.assign(r, { OrderDate: day(o.ShippedDate) }))), CommodityList: commodities(c, list) };
  });
  // The record's print and delete name the shipment by its delivery oid.
  const shipment = (c, oid) => {
    const o = all(c, 'ShipOrders').find((x) => x.Shipped && x.DeliveryOid === oid);
    if (!o) throw fail('发货单不存在');
    return o;
  };
  route('/api/Driver/GetShipDetailByOid', (ctx) => deliveryNote(ctx.company, shipment(ctx.company, ctx.param('Oid')).DeliveryOid));
  route('/api/Driver/DeleteShipOrder', (ctx) => {
    const c = ctx.company, o = shipment(c, ctx.field('Oid'));
    if (all(c, 'Trades').some((t) => t.DeliveryOid === o.DeliveryOid && t.Paid)) return biz('10082', '该发货单已收款，不能删除');
    c.Trades = c.Trades.filter((t) => t.DeliveryOid !== o.DeliveryOid);
    for (const k of ['Shipped', 'ShippedDate', 'ShipManOid', 'DeliveryOid', 'DeliveryNumber', 'Signature']) delete o[k];
    return ok('删除成功', {});
  });

  // ---------------------------------------------------------------------------------------------
  // 送货计划: the daily plan of each restaurant (Products[].PlanQty) unless a plan of that date was stored;
  // add (1), exchange (2) requests and mall orders (3) of that date come on top.
  const planOf = (c, r, date) => {
    const stored = all(c, 'DailyPlans').find((p) => p.CustomerOid === r.OId && p.NeedDate === date);
    return stored ? stored.Items : (r.Products || []).map((p) => ({ ProductOid: p.ProductOid, PlanQty: num(p.PlanQty) }));
  };
  route('/api/Driver/GetDailyDeliveryList', (ctx) => {
    const c = ctx.company, rs = myRestaurants(ctx).filter((r) => r.Status !== '2');
    return [1, 2, 3].map((n) => {
      const date = addDays(today(), n), by = new Map();
      for (const r of rs) for (const i of planOf(c, r, date)) by.set(i.ProductOid, (by.get(i.ProductOid) || 0) + num(i.PlanQty));
      const prods = [...by.entries()].map(([oid, q]) => ({ ProductName: product(c, oid).ProductName, PlanQty: String(q) }));
      return { DeliveryDate: date, DateTotalQty: String(prods.reduce((s, p) => s + num(p.PlanQty), 0)), ProdDetails: prods };
    });
  });
  // A restaurant product's safety and maximum stock: as stored, else half and twice its daily plan.
  const safeStock = (rp) => num(rp.SafeStock || Math.ceil(num(rp.PlanQty) / 2));
  const maxStock = (rp) => num(rp.MaxStock || num(rp.PlanQty) * 2);
  const goods = (c, r, i, oid) => {
    const p = product(c, i.ProductOid), s = (r.Stock || []).find((x) => x.ProductOid === i.ProductOid) || {};
    const rp = (r.Products || []).find((x) => x.ProductOid === i.ProductOid) || {};
    return { PlanOid: oid, Number: str(p.Number || i.ProductOid), ProductOid: i.ProductOid, ProductName: p.ProductName, ProductUnit: p.ProductUnit,
      PlanQty: String(num(i.PlanQty)), StockQty: String(num(s.Qty)), SafeStockQty: String(safeStock(rp)), MaxStockQty: String(maxStock(rp)) };
  };
  route('/api/Driver/GetCustomerDailyList', (ctx) => {
    const c = ctx.company, r = restaurant(c, ctx.param('CustomerOid'));
    if (!r) throw fail('餐厅不存在');
    const date = addDays(today(), 1), oid = `${r.OId}|${date}`;
    const out = [{ CustomerName: r.CompanyName, NeedDate: date, DeliveryType: '0', OId: oid, CustomerOid: r.OId,
      ProDetail: planOf(c, r, date).map((i) => goods(c, r, i, oid)) }];
    const req = (key, t) => all(c, key).filter((x) => x.CustomerOid === r.OId && day(x.Date) >= today()).forEach((x) =>
      out.push({ CustomerName: r.CompanyName, NeedDate: day(x.Date), DeliveryType: t, OId: x.OId, CustomerOid: r.OId,
        ProDetail: x.Items.map((i) => goods(c, r, { ProductOid: i.ProductOid, PlanQty: i.Qty }, x.OId)) }));
    req('AddRequests', '1'); req('ExchangeRequests', '2');
    all(c, 'ShipOrders').filter((o) => o.CustomerOid === r.OId && !o.Shipped).forEach((o) =>
      out.push({ CustomerName: r.CompanyName, NeedDate: day(o.ShipDate), DeliveryType: '3', OId: o.OId, CustomerOid: r.OId,
        ProDetail: o.Items.map((i) => goods(c, r, { ProductOid: i.ProductOid, PlanQty: i.Qty }, o.OId)) }));
    return out;
  });
  route('/api/Driver/PutCustomerDailyQuery', (ctx) => {
    const c = ctx.company, r = restaurant(c, ctx.param('customerOid'));
    if (!r) throw fail('餐厅不存在');
    // The screen sends all its plans; only the daily one (type 0) is the driver's to edit.
    const plans = (Array.isArray(ctx.body) ? ctx.body : [ctx.body]).filter((p) => str(p.DeliveryType || '0') === '0');
    for (const p of plans) {
      const date = day(p.NeedDate), items = (p.ProDetail || []).map((g) => ({ ProductOid: g.ProductOid, PlanQty: num(g.PlanQty) }));
      if (!date || date < today()) throw fail('日常计划日期必须大于等于当前日期，请修改！');
      if (!items.some((i) => i.PlanQty !== 0)) throw fail('计划数量不能都是0！');
      const list = all(c, 'DailyPlans'), old = list.find((x) => x.CustomerOid === r.OId && x.NeedDate === date);
      if (old) old.Items = items; else list.push({ OId: newOid(), CustomerOid: r.OId, NeedDate: date, Items: items });
    }
    return ok('修改成功！', {});
  });

  // ---------------------------------------------------------------------------------------------
  // Reports
  const myTrades = (ctx) => {
    const ids = new Set(myRestaurants(ctx).map((r) => r.OId));
    return all(ctx.company, 'Trades').filter((t) => ids.has(t.CustomerOid));
  };
  route('/api/Driver/GetDrDeliverySummaryList', (ctx) => {
    const c = ctx.company, b = ctx.param('bDate'), e = ctx.param('eDate'), dt = ctx.param('deliveryType');
    const charge = str(ctx.param('chargeType')), manage = str(ctx.param('manageStatus'));
    // summaryType (by route 0 / by driver 1) picks the same trades here: the driver's restaurants are his route.
    const lines = myTrades(ctx).filter((t) => inRange(t.Date, b, e) && (!want(dt) || deliveryType(t) === dt)
      && (charge === '1' || !product(c, t.ProductOid).IsUnCharge) && (manage === '1' || product(c, t.ProductOid).IsRecycle !== false));
    const by = new Map();
    for (const t of lines) {
      const p = product(c, t.ProductOid);
      const s = by.get(t.ProductOid) || { Date: '', ProductName: p.ProductName, ProductUnit: p.ProductUnit,
        ChargeType: p.IsUnCharge ? '1' : '0', ManageStock: p.IsRecycle === false ? '0' : '1', d: 0, r: 0, pk: 0, bk: 0 };
      if (type(t) === '1') s.pk += num(t.Qty); else s.d += num(t.Qty);
      s.r += num(t.RecoverQty);
      by.set(t.ProductOid, s);
    }
    const rows = [...by.values()];
    const tot = (k) => String(rows.reduce((s, x) => s + x[k], 0));
    return { DeliveryTotalQty: tot('d'), RecoverTotalQty: tot('r'), PackageReturnTotalQty: tot('pk'), BulkReturnTotalQty: tot('bk'),
      TradeDetail: rows.map((x) => ({ Date: x.Date, ProductName: x.ProductName, ProductUnit: x.ProductUnit, ChargeType: x.ChargeType,
        ManageStock: x.ManageStock, DeliveryQty: String(x.d), RecoverQty: String(x.r), PackageReturnQty: String(x.pk), BulkReturnQty: String(x.bk) })) };
  });

  route('/api/Driver/GetDeliveryDetailByCustomer', (ctx) => {
    const c = ctx.company, cust = ctx.param('customerOid'), month = str(ctx.param('date')).slice(0, 7), dt = ctx.param('deliveryType');
    if (!restaurant(c, cust)) throw fail('请输入餐厅名称或联系电话进行搜索');
    // chargeType / manageStatus say whether free and non-recycled products count in the subtotals; every line is listed.
    const charge = str(ctx.param('chargeType')), manage = str(ctx.param('manageStatus'));
    const counts = (t) => (charge === '1' || !product(c, t.ProductOid).IsUnCharge) && (manage === '1' || product(c, t.ProductOid).IsRecycle !== false);
    const lines = all(c, 'Trades').filter((t) => t.CustomerOid === cust && day(t.Date).slice(0, 7) === month && (!want(dt) || deliveryType(t) === dt));
    const notes = new Map();
    for (const t of lines) { if (!notes.has(t.DeliveryOid)) notes.set(t.DeliveryOid, []); notes.get(t.DeliveryOid).push(t); }
    let de = 0, pk = 0, rc = 0;
    const recs = [...notes.entries()].map(([oid, ls]) => {
      const pn = (t) => product(c, t.ProductOid);
      const send = ls.filter((t) => type(t) !== '1'), back = ls.filter((t) => type(t) === '1'), rec = ls.filter((t) => num(t.RecoverQty));
      const sum = (ls, k) => ls.filter(counts).reduce((s, t) => s + num(t[k]), 0);
      de += sum(send, 'Qty'); pk += sum(back, 'Qty'); rc += sum(rec, 'RecoverQty');
      return { DeliveryDate: day(ls[0].Date), DeliveryOid: oid, DeliveryMan: '', ConfirmStatus: str(ls[0].ConfirmStatus || '0'),
        DeliveryDetail: send.map((t) => ({ ProductName: pn(t).ProductName, ProductUnit: pn(t).ProductUnit, DeliveryType: type(t), DeliveryQty: String(t.Qty) })),
        RecoverDetail: rec.map((t) => ({ ProductName: pn(t).ProductName, ProductUnit: pn(t).ProductUnit, RecoverQty: String(t.RecoverQty) })),
        ReturnDetail: back.map((t) => ({ ProductName: pn(t).ProductName, ProductUnit: pn(t).ProductUnit, PakeageType: '0', ReturnQty: String(t.Qty) })) };
    });
    return { DeTotalQty: String(de), PackageTotalQty: String(pk), BulkTotalQty: '0', RecoverTotalQty: String(rc), DeliveryRecords: recs };
  });

  // 结算查询: payKind 0 unpaid, 1 paid online, 2 paid offline (collected), -1 all.
  const payKindOf = (t) => (!t.Paid ? '0' : t.PaidOnline ? '1' : '2');
  const settleLines = (ctx) => {
    // settlementOid "0" is the screen's 全部
    const c = ctx.company, k = str(ctx.param('payKind')), s = ctx.param('settlementOid'), dt = ctx.param('deliveryType');
    return myTrades(ctx).filter((t) => inRange(t.Date, ctx.param('bDate'), ctx.param('eDate')) && (!want(k) || payKindOf(t) === k)
      && (!want(s) || s === '0' || (restaurant(c, t.CustomerOid) || {}).SettlementOid === s) && (!want(dt) || deliveryType(t) === dt));
  };
  route('/api/Driver/GetPaymentCustomerList', (ctx) => {
    const c = ctx.company, by = new Map();
    for (const t of settleLines(ctx)) {
      const x = by.get(t.CustomerOid) || { CustomerOid: t.CustomerOid, CustomerName: restName(c, t.CustomerOid), UnPayAmount: 0, OnlineAmount: 0, OffLineAmount: 0 };
      const k = payKindOf(t), a = signed(t);
      if (k === '0') x.UnPayAmount += a; else if (k === '1') x.OnlineAmount += a; else x.OffLineAmount += a;
      by.set(t.CustomerOid, x);
    }
    const list = [...by.values()].map((x) => Object.assign(x, { UnPayAmount: num(money(x.UnPayAmount)), OnlineAmount: num(money(x.OnlineAmount)), OffLineAmount: num(money(x.OffLineAmount)) }));
    return { CustomerQty: list.length, UnPayTotalAmount: num(money(list.reduce((s, x) => s + x.UnPayAmount, 0))),
      HasTotalPayAmount: num(money(list.reduce((s, x) => s + x.OnlineAmount + x.OffLineAmount, 0))), CusDetails: list };
  });
  route('/api/Driver/GetPaymentCustomerDetail', (ctx) => {
    const c = ctx.company, cust = ctx.param('customerOid'), by = new Map();
    for (const t of settleLines(ctx).filter((x) => x.CustomerOid === cust)) {
      const key = `${t.DeliveryOid}|${type(t)}`, col = t.CollectionOid && all(c, 'Collections').find((x) => x.OId === t.CollectionOid);
      const x = by.get(key) || { BusinessType: type(t), DeliveryDate: day(t.Date), PayDate: col ? day(col.Date) : '', PaymentType: payKindOf(t), amt: 0 };
      x.amt += signed(t); by.set(key, x);
    }
    return [...by.values()].map((x) => ({ BusinessType: x.BusinessType, DeliveryDate: x.DeliveryDate, PayDate: x.PayDate, PaymentType: x.PaymentType, Amount: money(x.amt) }));
  });

  // 餐厅库存: restaurant stock against the safety and maximum stock of each product.
  const stockOf = (c, r) => {
    const last = (pred) => all(c, 'Trades').filter((t) => t.CustomerOid === r.OId && pred(t)).map((t) => day(t.Date)).sort().pop() || '';
    const prods = (r.Products || []).map((rp) => {
      const p = product(c, rp.ProductOid), s = (r.Stock || []).find((x) => x.ProductOid === rp.ProductOid) || {};
      const safe = safeStock(rp), max = maxStock(rp), q = num(s.Qty);
      return { ProductName: p.ProductName, ProductUnit: p.ProductUnit, InstantStock: String(q), SafetyStock: String(safe), MaxStock: String(max),
        PlanQty: str(rp.PlanQty), Exception: String(q < safe ? q - safe : q > max ? q - max : 0) };
    });
    // Delivery is due every company.DeliveryCycleDays days (default 3) after the last one: WarningStatus 0 overdue
    // (OverDays past the cycle), 1 due today, 2 in time.
    const lastDelivery = last(() => true), cycle = num(c.DeliveryCycleDays || 3);
    const since = lastDelivery ? Math.round((new Date(`${today()}T00:00:00`) - new Date(`${lastDelivery}T00:00:00`)) / 864e5) : 0;
    const warn = !lastDelivery || since < cycle ? '2' : since === cycle ? '1' : '0';
    return { OId: r.OId, CustomName: r.CompanyName, RecentDeliveryDate: lastDelivery, RecentInventoryDate: str(r.InventoryDate),
      RecentNextDate: lastDelivery ? addDays(lastDelivery, cycle) : addDays(today(), 1), WarningStatus: warn, OverDays: warn === '0' ? since - cycle : 0,
      ProdDetails: prods };
  };
  route('/api/Driver/GetCustomerStocksRpt', (ctx) => {
    const c = ctx.company, cus = myRestaurants(ctx).filter((r) => r.Status !== '2').map((r) => stockOf(c, r)), by = new Map();
    for (const r of myRestaurants(ctx).filter((x) => x.Status !== '2')) for (const s of r.Stock || []) {
      const p = product(c, s.ProductOid), x = by.get(s.ProductOid) || { ProductName: p.ProductName, ProductUnit: p.ProductUnit, StockQty: 0 };
      x.StockQty += num(s.Qty); by.set(s.ProductOid, x);
    }
    const sub = [...by.values()].map((x) => ({ ProductName: x.ProductName, ProductUnit: x.ProductUnit, StockQty: String(x.StockQty) }));
    return { CusDetails: cus, TotalQty: String(sub.reduce((s, x) => s + num(x.StockQty), 0)), SubtotalDetails: sub };
  });
  route('/api/Driver/GetStockQueryDetail', (ctx) => {
    const r = restaurant(ctx.company, ctx.param('Oid'));
    if (!r) throw fail('餐厅不存在');
    return stockOf(ctx.company, r);
  });

  // 验货查询: delivery notes of a month per restaurant with their confirmation.
  route('/api/Driver/GetGoodDeliveryRpt', (ctx) => {
    const c = ctx.company, month = str(ctx.param('date')).slice(0, 7), st = ctx.param('confirmStatus'), cust = ctx.param('customerOid');
    const by = new Map(), first = new Map(); // a note's status is on its first line
    for (const t of myTrades(ctx)) if (!first.has(t.DeliveryOid)) first.set(t.DeliveryOid, t);
    for (const t of myTrades(ctx).filter((x) => day(x.Date).slice(0, 7) === month && (!cust || cust === '0' || x.CustomerOid === cust))) {
      const s = str(first.get(t.DeliveryOid).ConfirmStatus || '0');
      if (want(st) && s !== st) continue;
      const r = by.get(t.CustomerOid) || { CustomerOid: t.CustomerOid, CustomerName: restName(c, t.CustomerOid), notes: new Map() };
      if (!r.notes.has(t.DeliveryOid)) r.notes.set(t.DeliveryOid, { DeliveryDate: day(t.Date), RecordType: type(t), ConfrimStatus: s, ConfirmDate: str(first.get(t.DeliveryOid).ConfirmDate) });
      by.set(t.CustomerOid, r);
    }
    const cus = [...by.values()].map((r) => ({ CustomerOid: r.CustomerOid, CustomerName: r.CustomerName, CustomerQty: String(r.notes.size), ProDetails: [...r.notes.values()] }));
    return { TotalQty: cus.reduce((s, r) => s + r.ProDetails.length, 0), CusDetail: cus };
  });

  // 加单查询 / 换货查询: requests of a day by the driver's restaurants.
  const requests = (ctx, key, qtyName) => {
    const c = ctx.company, ids = new Set(myRestaurants(ctx).map((r) => r.OId)), date = day(ctx.param('date'));
    return all(c, key).filter((x) => ids.has(x.CustomerOid) && day(x.Date) === date).map((x) => ({
      CustmorName: restName(c, x.CustomerOid), CreateDate: x.Date, ComfirmStatus: str(x.Status || '0'),
      ProductDetail: x.Items.map((i) => { const p = product(c, i.ProductOid); return { ProductName: p.ProductName, ProductUnit: p.ProductUnit,
        [qtyName]: String(i.Qty), AlloweQty: String(i.AllowedQty === undefined ? '' : i.AllowedQty) }; }) }));
  };
  route('/api/Driver/GetDrAddBowlQuery', (ctx) => requests(ctx, 'AddRequests', 'AddQty'));
  route('/api/Driver/GetDrExchangeQuery', (ctx) => requests(ctx, 'ExchangeRequests', 'ExchangeQty'));
};
