// Driver day endpoints (area driverA): 回厂点数, 装车, 送货 (list, sign-in, delivery notes, signatures,
// records), 回收入库, 客户初始库存, 餐厅盘点, 我的餐厅 order and restaurant address.
//
// State kept on the company (created on first use):
//   Cars[].Stock      [{ProductOid, Qty}]  goods on the car to deliver (seeded)
//   Cars[].Recovered  [{ProductOid, Qty}]  containers taken back from restaurants, not yet in the warehouse;
//     Cars[].RecoveredSince: the day the oldest of them was taken back (an earlier day → 10017 on delivery)
//   Cars[].Returned   [{ProductOid, PakeageType, WellQty, BadQty}]  goods the restaurants returned today
//   Restaurants[].Stock [{ProductOid, Qty}], .IsStockInit (false only when the seed says so), .Sort
//   CleanRecords, LoadingBills, Deliveries, RecycleBills, CheckRecords, SignIns: the bills, in the
//   shape of the app's models (CleanRecord, LoadingHis, Transport, Recycle, Inventory, DriverSign).
//   Trades: what a delivery note leaves to collect, read by the collections area. One object per
//     charged line of a note:
//       { OId, CustomerOid, CustomerName, DeliveryOid, DeliveryNumber, Date ("yyyy-MM-dd HH:mm:ss"),
//         TradeType (0 delivery, 3 free goods), ProductOid, ProductName, ProductUnit,
//         Qty (number), Price (number), Amount (number, Qty × Price), Paid: false, DriverOid }
//     A note whose trades are Paid can no longer be edited or deleted. This file never sets Paid.
'use strict';

module.exports = ({ route, fail, ok, biz, str, newOid, driverOfUser, restaurantView, now, today, day, list, product }) => {
  const month = (s) => str(s).slice(0, 7);
  const int = (v) => { const n = parseInt(str(v).trim(), 10); return Number.isFinite(n) ? n : 0; };
  // Bill numbers: prefix, day and a running number of the company (never reused after a delete).
  const seq = (c, prefix) => { c.BillSeq = (c.BillSeq || 0) + 1; return `${prefix}${today().replace(/-/g, '')}${String(c.BillSeq).padStart(4, '0')}`; };

  // Quantities by product.
  const qty = (arr, pid) => { const x = (arr || []).find((s) => s.ProductOid === pid); return x ? x.Qty : 0; };
  const add = (arr, pid, n) => { let x = arr.find((s) => s.ProductOid === pid); if (!x) arr.push(x = { ProductOid: pid, Qty: 0 }); x.Qty += n; };

  // The driver of the token's user, with his car.
  function me(ctx) {
    const d = driverOfUser(ctx.company, ctx.user);
    if (!d) throw fail('当前用户不是司机');
    const car = ctx.company.Cars.find((x) => x.OId === d.CarOid);
    if (!car) throw fail('当前司机没有车辆');
    car.Stock = car.Stock || []; car.Recovered = car.Recovered || []; car.Returned = car.Returned || [];
    const route = ctx.company.Routes.find((r) => r.OId === d.RouteOid);
    return { d, car, routeName: route ? route.RouteName : '' };
  }
  const restaurant = (c, oid) => c.Restaurants.find((r) => r.OId === str(oid));
  const stockInit = (r) => r.IsStockInit !== false;
  // The driver's own restaurants (by route when routes are on), forbidden ones left out, in the stored order.
  function myRestaurants(ctx, d) {
    const c = ctx.company;
    return c.Restaurants.filter((r) => r.Status !== '2' && (c.IsRouteEnabled ? r.RouteOid === d.RouteOid : r.DriverOid === d.OId))
      .sort((a, b) => int(a.Sort) - int(b.Sort));
  }
  const byOid = (arr, oid, what) => { const x = arr.find((b) => str(b.OId).toLowerCase() === str(oid).toLowerCase()); if (!x) throw fail(`${what}不存在`); return x; };

  // ------------------------------------------------------------------------------------------
  // 回厂点数 (CleanRecord): book quantities are what the car holds; saving sets the car to the counts.
  const total = (rows) => {
    const b = rows.reduce((s, r) => s + int(r.BookQty), 0), i = rows.reduce((s, r) => s + int(r.InventoryQty), 0);
    return { BookTotalQty: String(b), InvTotalQty: String(i), DiffTotalQty: String(i - b), BulkTotalQty: '0' };
  };
  const countRows = (c, stock) => stock.filter((s) => s.Qty !== 0).map((s) => {
    const p = product(c, s.ProductOid);
    return { ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit, BookQty: String(s.Qty), InventoryQty: String(s.Qty), DiffQty: '0', IsDoesParticipate: false };
  });

  route('/Api/Driver/GetInventoryQuery', (ctx) => {
    const { car } = me(ctx), c = ctx.company;
    const done = list(c, 'CleanRecords').find((r) => r.CarOid === car.OId && day(r.InventoryDate) === today());
    if (done) return biz('10011', '今天已经回厂点数，可在点数记录中查看');
    const well = countRows(c, car.Stock), bad = countRows(c, car.Recovered);
    const ret = car.Returned.map((x) => {
      const p = product(c, x.ProductOid), whole = x.PakeageType === '1';
      return { ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit, BulkUnit: p.ProductUnit,
        PackageWellQty: String(whole ? x.WellQty : 0), PackageBadQty: String(whole ? x.BadQty : 0),
        BulkWellQty: String(whole ? 0 : x.WellQty), BulkBadQty: String(whole ? 0 : x.BadQty) };
    });
    const sum = (k) => ret.reduce((s, r) => s + int(r[k]), 0);
    return { OId: '', Number: '', InventoryDate: today(), ConfrimStatus: '0', CarName: car.CarName, InventoryType: '1',
      CarTotalQty: String(car.Stock.reduce((s, x) => s + x.Qty, 0)),
      InventoryWellDetail: well, InventoryBadDetail: bad, ReturnDetail: ret,
      WellTotal: total(well), BadTotal: total(bad),
      ReturnTotal: { BookTotalQty: String(sum('PackageWellQty')), InvTotalQty: String(sum('PackageBadQty')), DiffTotalQty: String(sum('BulkWellQty')), BulkTotalQty: String(sum('BulkBadQty')) },
      ConfirmedBizErrCodes: '', ConfrimUser: '', ConfrimDate: '0001-01-01 00:00:00' };
  });

  const setCounts = (target, rows) => { for (const r of rows || []) { const x = target.find((s) => s.ProductOid === r.ProductOid); if (x) x.Qty = int(r.InventoryQty); else target.push({ ProductOid: r.ProductOid, Qty: int(r.InventoryQty) }); } };
  route('/Api/Driver/PutInventory', (ctx) => {
    const { car } = me(ctx), c = ctx.company, b = ctx.body, records = list(c, 'CleanRecords');
    const well = b.InventoryWellDetail || [], bad = b.InventoryBadDetail || [];
    let rec;
    if (str(b.OId)) {
      rec = byOid(records, b.OId, '点数记录');
      if (rec.ConfrimStatus !== '0') return biz('10008', '该点数记录已确认，不能修改');
      // Back to the stock before the count, then count again.
      car.Stock = JSON.parse(JSON.stringify(rec.StockBefore)); car.Recovered = JSON.parse(JSON.stringify(rec.RecoveredBefore));
    } else {
      if (records.some((r) => r.CarOid === car.OId && day(r.InventoryDate) === today())) return biz('10011', '今天已经回厂点数，可在点数记录中查看');
      rec = { OId: newOid(), Number: seq(c, 'DS'), InventoryDate: now(), ConfrimStatus: '0', InventoryType: '1',
        CarOid: car.OId, CarName: car.CarName, ConfrimUser: '', ConfrimDate: '0001-01-01 00:00:00',
        StockBefore: JSON.parse(JSON.stringify(car.Stock)), RecoveredBefore: JSON.parse(JSON.stringify(car.Recovered)), ReturnedBefore: car.Returned };
      records.push(rec);
    }
    Object.assign(rec, { InventoryWellDetail: well, InventoryBadDetail: bad, ReturnDetail: b.ReturnDetail || rec.ReturnDetail || [],
      WellTotal: total(well), BadTotal: total(bad), ReturnTotal: b.ReturnTotal || rec.ReturnTotal || total([]), ConfirmedBizErrCodes: str(b.ConfirmedBizErrCodes) });
    rec.CarTotalQty = String(well.reduce((s, r) => s + int(r.InventoryQty), 0));
    setCounts(car.Stock, well); setCounts(car.Recovered, bad);
    car.Returned = [];
    return ok('清点成功', {});
  });

  route('/Api/Driver/GetInventoryListQuery', (ctx) => {
    const { car } = me(ctx), from = str(ctx.param('beginDate')), to = str(ctx.param('endDate'));
    return list(ctx.company, 'CleanRecords').filter((r) => r.CarOid === car.OId && day(r.InventoryDate) >= from && day(r.InventoryDate) <= to)
      .sort((a, b) => (a.InventoryDate < b.InventoryDate ? 1 : -1));
  });
  route('/Api/Driver/GetInventoryDetail', (ctx) => byOid(list(ctx.company, 'CleanRecords'), ctx.param('Oid'), '点数记录'));
  route('/Api/Driver/DeleteInventory', (ctx) => {
    const { car } = me(ctx), records = list(ctx.company, 'CleanRecords'), rec = byOid(records, ctx.field('OId'), '点数记录');
    if (rec.ConfrimStatus !== '0') return biz('10021', '该点数记录已确认，不能删除');
    car.Stock = rec.StockBefore; car.Recovered = rec.RecoveredBefore; car.Returned = (rec.ReturnedBefore || []).concat(car.Returned);
    records.splice(records.indexOf(rec), 1);
    return ok('删除成功', {});
  });

  // ------------------------------------------------------------------------------------------
  // 装车 (Loading / LoadingHis): plan = the driver's restaurants' daily quantities; loading adds to the car.
  route('/api/Driver/GetGoodsLoading', (ctx) => {
    const { d, car } = me(ctx), c = ctx.company, date = day(ctx.param('date')) || today();
    const bill = list(c, 'LoadingBills').find((b) => b.CarOid === car.OId && day(b.BillDate) === date);
    if (bill) return biz('10014', `${date}已经装车，可在装车记录中查看`);
    const rests = myRestaurants(ctx, d), plan = [];
    for (const r of rests) for (const p of r.Products || []) add(plan, p.ProductOid, int(p.PlanQty));
    const totals = plan.map((x) => {
      const p = product(c, x.ProductOid), stock = qty(car.Stock, x.ProductOid), load = Math.max(0, x.Qty - stock);
      return { ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit, PlanQty: String(x.Qty), StockQty: String(stock),
        ToLoadingQty: String(load), SumQty: String(stock + load), IsDoesParticipate: false };
    });
    return { billNumber: '', BillDate: date, LatestLoadDate: '', CarName: car.CarName, ConfirmStatus: '0', OId: '', CarOid: car.OId,
      ProdTotals: totals, IsStockInit: Array.isArray(car.Stock), ConfirmedBizErrCodes: '',
      Restaurants: rests.map((r) => ({ Name: r.CompanyName, ContactPhone: str(r.ContactPhone),
        ProdPlanDatial: (r.Products || []).map((p) => ({ ProductName: product(c, p.ProductOid).ProductName, PlanQty: str(p.PlanQty), DeliveryType: '0' })) })) };
  });

  // Moves the loaded quantities warehouse → car (sign -1 takes them back).
  function moveLoad(c, car, rows, sign) {
    for (const r of rows) { const n = int(r.ToLoadingQty) * sign; add(car.Stock, r.ProductOid, n); add(c.WarehouseStock, r.ProductOid, -n); }
  }
  route('/api/Driver/PutGoodsLoading', (ctx) => {
    const { car, routeName } = me(ctx), c = ctx.company, b = ctx.body, bills = list(c, 'LoadingBills');
    const rows = (b.ProdTotals || []).map((r) => ({ ProductOid: r.ProductOid, ProductName: r.ProductName, ProductUnit: r.ProductUnit,
      PlanQty: str(r.PlanQty), StockQty: str(r.StockQty), ToLoadingQty: String(int(r.ToLoadingQty)), SumQty: str(r.SumQty), IsDoesParticipate: !!r.IsDoesParticipate }));
    let bill = str(b.OId) ? bills.find((x) => x.OId === b.OId) : null;
    if (bill && bill.ConfirmStatus !== '0') return biz('10008', '该装车单已确认，不能修改');
    if (bill) moveLoad(c, car, bill.ProdTotals, -1);
    const short = rows.find((r) => qty(car.Stock, r.ProductOid) + int(r.ToLoadingQty) < 0 || qty(c.WarehouseStock, r.ProductOid) - int(r.ToLoadingQty) < 0);
    if (short) { if (bill) moveLoad(c, car, bill.ProdTotals, 1); return biz('10009', `${short.ProductName}库存不足，不能装车`); }
    if (!bill) {
      const date = day(ctx.param('date') || b.BillDate) || today();
      if (bills.some((x) => x.CarOid === car.OId && day(x.BillDate) === date)) return biz('10014', `${date}已经装车，可在装车记录中查看`);
      bill = { OId: newOid(), BillNumber: seq(c, 'ZC'), BillDate: `${date} ${now().slice(11)}`, RouteName: routeName, CarName: car.CarName,
        CarOid: car.OId, ConfirmStatus: '0', ConfirmDate: '', ConfirmUser: '', IsCanModify: true };
      bills.push(bill);
    }
    bill.ProdTotals = rows; bill.ConfirmedBizErrCodes = str(b.ConfirmedBizErrCodes);
    moveLoad(c, car, rows, 1);
    return ok('装车成功', {});
  });
  route('/api/Driver/GetGoodsLoadingRecordsDate', (ctx) => {
    const { car } = me(ctx), m = month(ctx.param('date') || today());
    return list(ctx.company, 'LoadingBills').filter((b) => b.CarOid === car.OId && month(b.BillDate) === m);
  });
  route('/api/Driver/GetGoodsLoadingDetail', (ctx) => byOid(list(ctx.company, 'LoadingBills'), ctx.param('Oid'), '装车单'));

  // ------------------------------------------------------------------------------------------
  // 送货 list, car stock, sign-in, restaurant order.
  const carStockView = (c, car) => ({
    WillDeliveryPro: car.Stock.filter((s) => s.Qty !== 0).map((s) => { const p = product(c, s.ProductOid); return { ProductOid: p.OId, ProductName: p.ProductName, WillDeliveryQty: String(s.Qty), ProductUnit: p.ProductUnit, ProductNumber: '' }; }),
    HasRecoverPro: car.Recovered.filter((s) => s.Qty !== 0).map((s) => { const p = product(c, s.ProductOid); return { ProductOid: p.OId, ProductName: p.ProductName, RecoverQty: String(s.Qty), ProductUnit: p.ProductUnit, ProductNumber: '' }; }),
  });
  const signedToday = (c, d, oid) => list(c, 'SignIns').some((s) => s.DriverOid === d.OId && s.CustomerOid === oid && s.Date === today());
  const deliveredToday = (c, oid) => list(c, 'Deliveries').some((n) => n.CustomerOid === oid && day(n.DeliveryDateTime) === today());

  route('/api/Driver/GetGoodDeliveryCustomerList', (ctx) => {
    const { d, car } = me(ctx), c = ctx.company, since = Number(ctx.param('timeStamp')) || 0;
    const rows = myRestaurants(ctx, d).filter((r) => !deliveredToday(c, r.OId)).map((r) => ({
      CustomerOid: r.OId, CustomerName: r.CompanyName, PhotoUrl: str(r.PhotoUrl), ContactPhone: str(r.ContactPhone),
      LatestDeliveryDate: str(r.LatestDeliveryDate), OId: r.OId, Latitude: str(r.Latitude) || '0.00', Longitude: str(r.Longitude) || '0.00', Address: str(r.Address),
      IsStockInit: stockInit(r), IsSignIn: signedToday(c, d, r.OId) }));
    return Object.assign({ CustDetail: rows, IsRestaurantSort: !!d.IsRestaurantSort,
      RList: c.Restaurants.filter((r) => r.TimeStamp > since).map((r) => restaurantView(c, r)) }, carStockView(c, car));
  });
  route('/api/Driver/GetDeliveryCustomerStock', (ctx) => carStockView(ctx.company, me(ctx).car));

  route('/api/Driver/GetRestaurantSort', (ctx) => {
    const { d } = me(ctx);
    return { IsRestaurantSort: !!d.IsRestaurantSort, List: myRestaurants(ctx, d).map((r) => ({ OId: r.OId, CustomerName: r.CompanyName, UserName: str(r.UserName),
      ContactPhone: str(r.ContactPhone), PhotoUrl: str(r.PhotoUrl), Province: str(r.Province), City: str(r.City), County: str(r.County), Address: str(r.Address) })) };
  });
  route('/api/Driver/PutRestaurantSort', (ctx) => {
    const { d } = me(ctx), rows = Array.isArray(ctx.body) ? ctx.body : [];
    for (const x of rows) { const r = restaurant(ctx.company, x.OId); if (r) r.Sort = String(int(x.Sort)); }
    d.IsRestaurantSort = true;
    return ok('排序成功', {});
  });

  route('/api/Driver/DriverSignIn', (ctx) => {
    const { d } = me(ctx), r = restaurant(ctx.company, ctx.field('CustomerOid'));
    if (!r) throw fail('餐厅不存在');
    list(ctx.company, 'SignIns').push({ DriverOid: d.OId, CustomerOid: r.OId, RestaurantName: r.CompanyName, Date: day(ctx.field('Date')) || today(),
      Time: now(), Address: str(ctx.field('Address')), Latitude: str(ctx.field('Latitude')), Longitude: str(ctx.field('Longitude')) });
    return ok('签到成功', {});
  });

  // ------------------------------------------------------------------------------------------
  // Delivery notes (Transport).
  const selectable = (c) => c.Products.filter((p) => !p.IsForbid);
  const pick = (p) => ({ OId: p.OId, Number: str(p.Number || p.OId), Name: p.ProductName, ProductUnit: p.ProductUnit, ChargeType: p.IsUnCharge ? 1 : 0 });
  const priceOf = (c, r, pid) => { const x = (r.Products || []).find((p) => p.ProductOid === pid); return Number((x && x.UnitPrice) || product(c, pid).UnitPrice || 0); };

  route('/api/Driver/GetDeliveryInforByCust', (ctx) => {
    const { d, car } = me(ctx), c = ctx.company, r = restaurant(c, ctx.param('customerOid'));
    if (!r) throw fail('客户内码传值错误');
    // Containers recovered on an earlier day must go into stock (回收入库) before delivering again.
    if (car.RecoveredSince && car.RecoveredSince < today() && car.Recovered.some((s) => s.Qty > 0)) return biz('10017', '之前回收的餐具尚未回收入库，请先回收入库');
    const note = {
      OId: '', DeliveryNumber: '', CustomerOid: r.OId, CustomerName: r.CompanyName, CustomerSysName: c.CompanyName || c.Name,
      ContactPhone: str(r.ContactPhone), ConfirmStatus: '0', DriverName: '', DriverPhone: '', PhotoUrl: str(r.PhotoUrl), SignatureUrl: '',
      Address: str(r.Address), CxAddress: str(c.Address), DeliveryDateTime: '', LatestDeliveryDate: str(r.LatestDeliveryDate), ConfirmedBizErrCodes: '', RestAppName: '',
      IsStockInit: stockInit(r), IsCanModify: true, IsPaid: false,
      PlanDetail: (r.Products || []).map((p) => { const pr = product(c, p.ProductOid); return { DeliveryPlanOid: `${r.OId}-${p.ProductOid}`, ProductOid: pr.OId, ProductName: pr.ProductName,
        ProductUnit: pr.ProductUnit, PlanQty: str(p.PlanQty), ActualQty: str(p.PlanQty), DeliveryType: '0', IsSelect: 0 }; }),
      RecoverDetail: (r.Products || []).filter((p) => product(c, p.ProductOid).IsRecycle).map((p) => { const pr = product(c, p.ProductOid);
        return { ProductOid: pr.OId, ProductName: pr.ProductName, ProductUnit: pr.ProductUnit, RecoverQty: '0', IsSelect: 0 }; }),
      ReturnDetail: [], OrderDetail: [], CustPrdTotal: [], FreeList: [], FreeProduct: [], OrderLists: [],
    };
    const products = selectable(c);
    return { OId: newOid(), IsSignIn: signedToday(c, d, r.OId), CustDetail: [note], FreeProduct: [],
      DeliverySelectProducts: products.map(pick), RecoverSelectProducts: products.filter((p) => p.IsRecycle).map(pick), FreeSelectProducts: products.map(pick),
      ReturnSelectProducts: [].concat(...products.map((p) => [0, 1].map((t) => Object.assign(pick(p), { PakeageType: t })))) };
  });

  // Stock moves of a note: car → restaurant for delivered and free goods, restaurant → car for
  // recovered containers and returns. sign -1 undoes them. Returns a product short on the car, if any.
  function moveNote(c, car, r, n, sign) {
    r.Stock = r.Stock || [];
    const out = [];
    for (const x of n.PlanDetail || []) out.push([x.ProductOid, int(x.ActualQty)]);
    for (const x of n.FreeList || []) out.push([x.OId, int(x.Qty)]);
    for (const [pid, q] of out) { add(car.Stock, pid, -q * sign); add(r.Stock, pid, q * sign); }
    for (const x of n.RecoverDetail || []) { const q = int(x.RecoverQty) * sign; add(r.Stock, x.ProductOid, -q); add(car.Recovered, x.ProductOid, q); if (q > 0 && !car.RecoveredSince) car.RecoveredSince = today(); }
    for (const x of n.ReturnDetail || []) {
      const w = int(x.WellQty) * sign, b = int(x.BadQty) * sign;
      add(r.Stock, x.ProductOid, -(w + b));
      let k = car.Returned.find((y) => y.ProductOid === x.ProductOid && y.PakeageType === str(x.PakeageType));
      if (!k) car.Returned.push(k = { ProductOid: x.ProductOid, PakeageType: str(x.PakeageType), WellQty: 0, BadQty: 0 });
      k.WellQty += w; k.BadQty += b;
    }
    const short = car.Stock.find((s) => s.Qty < 0);
    return short && product(c, short.ProductOid);
  }
  function writeTrades(c, r, n, d) {
    const trades = list(c, 'Trades');
    for (let i = trades.length - 1; i >= 0; i--) if (trades[i].DeliveryOid === n.OId) trades.splice(i, 1);
    const line = (type, pid, q, price) => { const p = product(c, pid);
      trades.push({ OId: newOid(), CustomerOid: r.OId, CustomerName: r.CompanyName, DeliveryOid: n.OId, DeliveryNumber: n.DeliveryNumber, Date: n.DeliveryDateTime,
        TradeType: type, ProductOid: pid, ProductName: p.ProductName, ProductUnit: p.ProductUnit, Qty: q, Price: price, Amount: Math.round(q * price * 100) / 100, Paid: false, DriverOid: d.OId }); };
    for (const x of n.PlanDetail || []) if (int(x.ActualQty) !== 0 && !product(c, x.ProductOid).IsUnCharge) line(0, x.ProductOid, int(x.ActualQty), priceOf(c, r, x.ProductOid));
    for (const x of n.FreeList || []) if (int(x.Qty) !== 0) line(3, x.OId, int(x.Qty), 0);
  }
  const paid = (c, n) => list(c, 'Trades').some((t) => t.DeliveryOid === n.OId && t.Paid);
  // What the note lists per product (CustPrdTotal) and the restaurant stock around it (RefStock).
  function finish(c, r, n, before) {
    n.CustPrdTotal = [];
    for (const x of n.PlanDetail || []) if (int(x.ActualQty) !== 0) n.CustPrdTotal.push({ ProductOid: x.ProductOid, ProductName: x.ProductName, ProductUnit: x.ProductUnit, DeliveryQty: String(int(x.ActualQty)) });
    n.RefStock = (r.Products || []).map((p) => { const pr = product(c, p.ProductOid);
      return { ProductOid: pr.OId, ProductName: pr.ProductName, ProductUnit: pr.ProductUnit, MaxStockQty: String(int(p.PlanQty) * 2),
        BeforeStockQty: String(qty(before, pr.OId)), AfterStockQty: String(qty(r.Stock, pr.OId)) }; });
  }
  const clone = (x) => JSON.parse(JSON.stringify(x || []));
  const keep = (b) => ({ PlanDetail: b.PlanDetail || [], RecoverDetail: b.RecoverDetail || [], ReturnDetail: b.ReturnDetail || [],
    OrderDetail: b.OrderDetail || [], FreeList: b.FreeList || [], ConfirmedBizErrCodes: str(b.ConfirmedBizErrCodes) });

  route('/api/Driver/PutDeliveryInfor', (ctx) => {
    const { d, car } = me(ctx), c = ctx.company, b = ctx.body, notes = list(c, 'Deliveries');
    const r = restaurant(c, b.CustomerOid);
    if (!r) throw fail('送货信息参数有误');
    if (str(b.OId) && notes.some((n) => n.OId === b.OId)) throw fail('送货单已提交过', '送货单已提交过');
    const n = Object.assign({ OId: str(b.OId) || newOid(), CustomerOid: r.OId, CustomerName: r.CompanyName, CustomerSysName: c.CompanyName || c.Name,
      ContactPhone: str(r.ContactPhone), Address: str(b.Address), CxAddress: str(c.Address), Latitude: Number(b.Latitude) || 0, Longitude: Number(b.Longitude) || 0,
      ConfirmStatus: '0', DriverOid: d.OId, CarOid: car.OId, DriverName: ctx.user.EmployeeName, DriverPhone: str(ctx.user.Phone), PhotoUrl: str(r.PhotoUrl),
      SignatureUrl: '', IsStockInit: true, RestAppName: '', OrderLists: [] }, keep(b));
    const before = clone(r.Stock);
    const short = moveNote(c, car, r, n, 1);
    if (short) { moveNote(c, car, r, n, -1); return biz('10009', `${short.ProductName}车存不足，不能送货`); }
    n.DeliveryNumber = seq(c, 'SH'); n.DeliveryDateTime = now(); n.LatestDeliveryDate = n.DeliveryDateTime;
    finish(c, r, n, before);
    notes.push(n);
    r.LatestDeliveryDate = n.DeliveryDateTime;
    writeTrades(c, r, n, d);
    return ok('送货成功', { Number: n.DeliveryNumber, DeliveryDateTime: n.DeliveryDateTime, CustomerSysName: n.CustomerSysName, List: [] });
  });

  const signatures = (c) => (c.Signatures = c.Signatures || {});
  const sign = (ctx, number, photo) => {
    const c = ctx.company;
    signatures(c)[number] = str(photo);
    for (const n of list(c, 'Deliveries')) if (n.DeliveryNumber === number) n.SignatureUrl = `http://${ctx.host}/Upload/Signature/${number}.png`;
    for (const o of list(c, 'ShipOrders')) if (o.DeliveryNumber === number) o.Signature = str(photo);
  };
  route('/api/Driver/SignedReceiptDelivery', (ctx) => {
    for (const x of ctx.field('NumberList') || []) sign(ctx, str(x.number || x.Number), ctx.field('photo64Str'));
    return ok('签名成功', {});
  });
  route('/api/Driver/SignedReceipt', (ctx) => {
    const number = str(ctx.field('DeliveryNumber'));
    if (!number) throw fail('单号不能为空');
    sign(ctx, number, ctx.field('photo64Str'));
    return ok('签名提交成功', {});
  });

  route('/api/Driver/GetStocksByCust', (ctx) => {
    const c = ctx.company, r = restaurant(c, ctx.param('customerOid')), oid = str(ctx.param('deliveryOid'));
    if (!r) throw fail('餐厅不存在');
    const n = oid && oid !== '0' && list(c, 'Deliveries').find((x) => x.OId === oid);
    if (n) return n.RefStock || [];
    const pids = [...new Set((r.Products || []).map((p) => p.ProductOid).concat((r.Stock || []).map((s) => s.ProductOid)))];
    // A new form starts with each plan's quantity delivered (GetDeliveryInforByCust), so the balance after it holds that too.
    return pids.map((pid) => { const p = product(c, pid), plan = (r.Products || []).find((x) => x.ProductOid === pid), q = qty(r.Stock, pid), planned = plan ? int(plan.PlanQty) : 0;
      return { ProductOid: pid, ProductName: p.ProductName, ProductUnit: p.ProductUnit, MaxStockQty: String(planned * 2), BeforeStockQty: String(q), AfterStockQty: String(q + planned) }; });
  });

  const noteView = (c, n) => Object.assign({}, n, { IsPaid: paid(c, n), IsCanModify: n.ConfirmStatus === '0' && !paid(c, n), FreeProduct: n.FreeList });
  route('/api/Driver/GetDeliveryRecord', (ctx) => {
    const { d, car } = me(ctx), c = ctx.company;
    const date = ctx.param('gettype') === '1' ? day(ctx.param('date')) : today();
    const notes = list(c, 'Deliveries').filter((n) => (ctx.param('gettype') === '1' ? n.DriverOid === d.OId : n.CarOid === car.OId) && day(n.DeliveryDateTime) === date)
      .sort((a, b) => (a.DeliveryDateTime < b.DeliveryDateTime ? 1 : -1));
    if (!notes.length) return [];
    const size = int(ctx.param('pagesize')) || 10, page = int(ctx.param('pagenum'));
    const sum = (rows) => { const t = []; for (const [pid, q] of rows) { if (q) add(t, pid, q); }
      return t.map((x) => { const p = product(c, x.ProductOid); return { ProductOid: x.ProductOid, ProductName: p.ProductName, ProductUnit: p.ProductUnit, Qty: String(x.Qty) }; }); };
    const all = (f) => [].concat(...notes.map(f));
    const delivery = sum(all((n) => (n.PlanDetail || []).map((x) => [x.ProductOid, int(x.ActualQty)])));
    const recover = sum(all((n) => (n.RecoverDetail || []).map((x) => [x.ProductOid, int(x.RecoverQty)])));
    const ret = (t) => sum(all((n) => (n.ReturnDetail || []).filter((x) => str(x.PakeageType) === t).map((x) => [x.ProductOid, int(x.WellQty) + int(x.BadQty)])));
    const bulk = ret('0'), whole = ret('1');
    const count = (rows) => rows.reduce((s, x) => s + int(x.Qty), 0);
    return [{ DeliveryDate: date, DaliyTotalQty: String(notes.length), IsSignIn: false,
      CustDetail: notes.slice(page * size, page * size + size).map((n) => noteView(c, n)),
      DeliveryTotal: delivery, RecoverTotal: recover, SZReturnTotal: bulk, ZZReturnTotal: whole,
      DeliverySummary: count(delivery), RecoverSummary: count(recover), SZReturnSummary: count(bulk), ZZReturnSummary: count(whole) }];
  });
  route('/api/Driver/GetGoodDeliveryDetail', (ctx) => noteView(ctx.company, byOid(list(ctx.company, 'Deliveries'), ctx.param('Oid'), '送货单')));

  route('/api/Driver/PutGoodDelivery', (ctx) => {
    const { d } = me(ctx), c = ctx.company, b = ctx.body, n = byOid(list(c, 'Deliveries'), b.OId, '送货单');
    if (n.ConfirmStatus !== '0') return biz('10008', '该送货单已确认，不能修改');
    if (paid(c, n)) return biz('10008', '该送货单已收款，不能修改');
    const r = restaurant(c, n.CustomerOid), car = c.Cars.find((x) => x.OId === n.CarOid) || me(ctx).car;
    const old = keep(n);
    moveNote(c, car, r, n, -1);
    const before = clone(r.Stock);
    Object.assign(n, keep(b));
    const short = moveNote(c, car, r, n, 1);
    if (short) { moveNote(c, car, r, n, -1); Object.assign(n, old); moveNote(c, car, r, n, 1); return biz('10009', `${short.ProductName}车存不足`); }
    finish(c, r, n, before);
    writeTrades(c, r, n, d);
    return ok('修改成功', {});
  });
  route('/api/Driver/DeleteGoodDelivery', (ctx) => {
    const c = ctx.company, notes = list(c, 'Deliveries'), n = byOid(notes, ctx.field('OId'), '送货单');
    if (paid(c, n)) return biz('10020', '已经收款的记录无法删除');
    if (n.ConfirmStatus !== '0') return biz('10021', '该送货单已确认，不能删除');
    const r = restaurant(c, n.CustomerOid), car = c.Cars.find((x) => x.OId === n.CarOid);
    car.Returned = car.Returned || []; car.Recovered = car.Recovered || [];
    moveNote(c, car, r, n, -1);
    notes.splice(notes.indexOf(n), 1);
    writeTrades(c, r, { OId: n.OId }, {});
    return ok('删除成功', {});
  });

  // ------------------------------------------------------------------------------------------
  // 回收入库 (Recycle): the containers recovered on the car go into the warehouse.
  route('/api/Driver/GetReoverEnterStock', (ctx) => {
    const { car, routeName, d } = me(ctx), c = ctx.company;
    return { OId: '', ConfirmStatus: '0', RecoverDate: today(), RecoverNumber: '', RouteName: routeName, RouteOid: str(d.RouteOid), CarName: car.CarName,
      ConfirmedBizErrCodes: '', IsCanModify: true,
      ProdDetails: car.Recovered.filter((s) => s.Qty > 0).map((s) => { const p = product(c, s.ProductOid);
        return { ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit, ShouldQty: String(s.Qty), ConfirmQty: String(s.Qty) }; }) };
  });
  route('/api/Driver/PutReoverEnterStock', (ctx) => {
    const { car, routeName, d } = me(ctx), c = ctx.company, b = ctx.body, bills = list(c, 'RecycleBills');
    const rows = (b.ProdDetails || []).map((x) => ({ ProductOid: x.ProductOid, ProductName: x.ProductName, ProductUnit: x.ProductUnit, ShouldQty: str(x.ShouldQty), ConfirmQty: String(int(x.ConfirmQty)) }));
    let bill = str(b.OId) ? bills.find((x) => x.OId === b.OId) : null;
    if (bill) {
      if (bill.ConfirmStatus !== '0') return biz('10008', '该回收入库单已确认，不能修改');
      for (const x of bill.ProdDetails) add(c.WarehouseStock, x.ProductOid, -int(x.ConfirmQty));
    } else {
      if (!rows.length) throw fail('没有可入库的产品');
      bill = { OId: newOid(), RecoverNumber: seq(c, 'HS'), RecoverDate: now(), RouteName: routeName, RouteOid: str(d.RouteOid),
        CarName: car.CarName, CarOid: car.OId, ConfirmStatus: '0', IsCanModify: true };
      bills.push(bill);
      for (const x of rows) add(car.Recovered, x.ProductOid, -int(x.ShouldQty));
      car.RecoveredSince = '';
    }
    for (const x of rows) add(c.WarehouseStock, x.ProductOid, int(x.ConfirmQty));
    bill.ProdDetails = rows; bill.ConfirmedBizErrCodes = str(b.ConfirmedBizErrCodes);
    return ok('入库成功', {});
  });
  route('/api/Driver/GetReoverEnterStockRecordsDate', (ctx) => {
    const { car } = me(ctx), m = month(ctx.param('date') || today());
    return list(ctx.company, 'RecycleBills').filter((b) => b.CarOid === car.OId && month(b.RecoverDate) === m);
  });

  // ------------------------------------------------------------------------------------------
  // 客户初始库存 and 餐厅盘点 (Inventory). A check records the counts; the office confirms it.
  route('/api/Driver/GetCustomerStockInit', (ctx) => {
    const c = ctx.company, r = restaurant(c, ctx.param('customerOid'));
    if (!r) throw fail('餐厅不存在');
    return { CustomerName: r.CompanyName, CustomerOid: r.OId, ProDetails: (r.Products || []).filter((p) => !product(c, p.ProductOid).IsForbid).map((p) => {
      const pr = product(c, p.ProductOid); return { ProductOid: pr.OId, ProductName: pr.ProductName, ProductUnit: pr.ProductUnit, InitiQty: String(qty(r.Stock, pr.OId)) }; }) };
  });
  route('/api/Driver/PutCustomerStockInit', (ctx) => {
    const r = restaurant(ctx.company, ctx.param('customerOid') || ctx.body.CustomerOid);
    if (!r) throw fail('餐厅不存在');
    r.Stock = (ctx.body.ProDetails || []).map((x) => ({ ProductOid: x.ProductOid, Qty: int(x.InitiQty) }));
    r.IsStockInit = true;
    return ok('初始化成功', {});
  });

  route('/api/Driver/GetCheckStock', (ctx) => {
    const { d } = me(ctx), c = ctx.company, keeper = str(ctx.param('KeeperOid')), r = restaurant(c, keeper);
    if (!r) throw fail('盘点对象不存在');
    const records = list(c, 'CheckRecords');
    if (records.some((x) => x.KeeperOid === r.OId && day(x.LastDate) === today() && x.DriverOid === d.OId)) return biz('10005', '该餐厅今天已经盘点过了');
    const last = records.filter((x) => x.KeeperOid === r.OId).map((x) => x.LastDate).sort().pop();
    const rows = stockInit(r) ? (r.Stock || []).map((s) => { const p = product(c, s.ProductOid);
      return { ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit, BookQty: String(s.Qty), CheckQty: String(s.Qty), DiffQty: '0', StockStatus: '0' }; }) : [];
    const book = String(rows.reduce((s, x) => s + int(x.BookQty), 0));
    return { OId: '', KeeperOid: r.OId, KeeperName: r.CompanyName, LastDate: last || '0001-01-01 00:00:00', IsKeeperStockInit: stockInit(r), IsCanModify: true,
      ConfirmStatus: '0', Number: '', ConfirmedBizErrCodes: '', BookTotal: book, CheckTotal: book, DiffTotal: '0', ProdDetails: rows };
  });
  route('/api/Driver/PutCheckStock', (ctx) => {
    const { d } = me(ctx), c = ctx.company, b = ctx.body, records = list(c, 'CheckRecords');
    const r = restaurant(c, ctx.param('KeeperOid') || b.KeeperOid);
    if (!r) throw fail('盘点对象不存在');
    const rows = (b.ProdDetails || []).map((x) => ({ ProductOid: x.ProductOid, ProductName: x.ProductName, ProductUnit: x.ProductUnit, BookQty: String(int(x.BookQty)),
      CheckQty: String(int(x.CheckQty)), DiffQty: String(int(x.CheckQty) - int(x.BookQty)), StockStatus: str(x.StockStatus || '0') }));
    let rec = str(b.OId) ? records.find((x) => x.OId === b.OId) : null;
    if (rec && rec.ConfirmStatus !== '0') return biz('10008', '该盘点记录已确认，不能修改');
    if (!rec) {
      if (records.some((x) => x.KeeperOid === r.OId && day(x.LastDate) === today() && x.DriverOid === d.OId)) return biz('10005', '该餐厅今天已经盘点过了');
      rec = { OId: newOid(), Number: seq(c, 'PD'), KeeperOid: r.OId, KeeperName: r.CompanyName, LastDate: now(), DriverOid: d.OId,
        ConfirmStatus: '0', IsKeeperStockInit: true, IsCanModify: true };
      records.push(rec);
    }
    const sum = (k) => String(rows.reduce((s, x) => s + int(x[k]), 0));
    Object.assign(rec, { ProdDetails: rows, BookTotal: sum('BookQty'), CheckTotal: sum('CheckQty'), DiffTotal: sum('DiffQty'), ConfirmedBizErrCodes: str(b.ConfirmedBizErrCodes) });
    return ok('盘点成功', {});
  });
  route('/api/Driver/GetCheckStockRecordsNew', (ctx) => {
    const { d } = me(ctx), m = month(ctx.param('date') || today());
    return list(ctx.company, 'CheckRecords').filter((x) => x.DriverOid === d.OId && month(x.LastDate) === m).sort((a, b) => (a.LastDate < b.LastDate ? 1 : -1));
  });

  // ------------------------------------------------------------------------------------------
  // Restaurant address (我的餐厅 → 修改地址); the new TimeStamp makes the app's cache take it up.
  route('/api/Restaurant/EditAddress', (ctx) => {
    const r = restaurant(ctx.company, ctx.field('Oid'));
    if (!r) throw fail('餐厅不存在');
    if (!str(ctx.field('Address')).trim()) throw fail('详细地址未填');
    for (const k of ['Province', 'City', 'County', 'Address', 'Latitude', 'Longitude']) r[k] = str(ctx.field(k));
    r.TimeStamp = Math.max(Date.now(), ...ctx.company.Restaurants.map((x) => x.TimeStamp + 1));
    return ok('修改成功', {});
  });

};
