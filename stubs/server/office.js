// Office tab (内勤): pay-ins received by the office, restaurant declaration and files, cars and their trail,
// routes and staff for the report pages, warehouse stock-in, stock-out and checks.
// Everything is computed from the stored state:
//   company.Collections      collections a collector (driver or cashier) recorded, in the shape the driver area
//                            writes them {OId, CustomerOid, UserOid, Date, TotalAmount, ShouldAmount, ActualAmount,
//                            DiffAmount, IntegrationAmount, ReceivablesSummary, DriverPayment}; DriverPayment
//                            "0" not handed in, "1" online, "2" offline (the office confirmed the cash), "3" no need.
//                            seed.json Company.SeedCollections (same shape) are added to it at start.
//   company.Receipts         what the office confirmed it received {OId, Date, CashierOid, PayType, Amount, CollectionOids}
//   company.CarTrail         trail points {CarOid, Date "yyyy-MM-dd HH:mm:ss", CustomerOid, Latitude, Longitude}
//   company.WarehouseStock   {ProductOid, Qty}; moved by company.StockIns (+) and company.StockOuts (-)
//   company.StockChecks      warehouse checks with book, counted and difference per product
//   company.Restaurants      a declared restaurant joins them (Status "0", or "1" when the company auto-confirms)
'use strict';
module.exports = ({ state, route, fail, ok, str, newOid, userByOid, hasRole, staff, ROLE, pad, today, now, day, inRange, num, list: all }) => {
  const money = (n) => (Math.round(num(n) * 100) / 100).toFixed(2);
  const product = (c, oid) => c.Products.find((p) => p.OId === oid);
  const restName = (c, oid) => { const r = c.Restaurants.find((x) => x.OId === oid); return r ? r.CompanyName : ''; };
  const nameOf = (c, oid) => { const u = userByOid(c, oid); return u ? u.EmployeeName : ''; };
  const number = (prefix, list) => `${prefix}${today().replace(/-/g, '')}${pad(list.length + 1)}`;

  for (const c of state.companies) {
    if (c.SeedCollections) all(c, 'Collections').push(...c.SeedCollections.map((x) => Object.assign({}, x)));
  }

  // ---------------------------------------------------------------------------------------------
  // 收到缴款 / 缴款记录: the collections of one collector; the office confirms the cash it received.
  route('/api/CXSupport/GetCxCashierAndFinancial', (ctx) => ctx.company.Users
    .filter((u) => !u.IsDemo && (hasRole(u, ROLE.Cashier) || hasRole(u, ROLE.Finance))).map((u) => ({ OId: u.OId, Name: u.EmployeeName })));

  route('/api/CXSupport/GetMoneyRecord', (ctx) => {
    const c = ctx.company, t = str(ctx.param('driverType') || '-1'), cashier = str(ctx.param('cashierOid'));
    if (!cashier) throw fail('请选择收款人员');
    const list = all(c, 'Collections').filter((x) => x.UserOid === cashier && inRange(x.Date, ctx.param('bDate'), ctx.param('eDate'))
      && (t === '-1' || (t === '0' ? x.DriverPayment === '0' : x.DriverPayment === '1' || x.DriverPayment === '2')));
    const sum = (ls, k) => money(ls.reduce((s, x) => s + num(x[k]), 0));
    const by = (p) => list.filter((x) => x.DriverPayment === p);
    return { TotalAmount: sum(list, 'ActualAmount'), OnlineAmount: sum(by('1'), 'ActualAmount'), OfflineAmount: sum(by('2'), 'ActualAmount'),
      DonotAmount: sum(by('3'), 'ActualAmount'), TotalCount: String(list.length), TotalIntegrationAmount: sum(list, 'IntegrationAmount'),
      TotalShouldAmount: sum(list, 'ShouldAmount'),
      PaymentDetail: list.map((x) => ({ PaymentDate: x.Date, PaymentOid: x.OId, CustomerOid: x.CustomerOid, CustomerName: restName(c, x.CustomerOid),
        ActualAmount: money(x.ActualAmount), DriverPayment: x.DriverPayment, IntegrationAmount: money(x.IntegrationAmount),
        DifferenceAmount: money(x.DiffAmount), ReceivablesSummary: str(x.ReceivablesSummary), HandleAmount: money(x.ActualAmount),
        TotalAmount: money(x.TotalAmount) })) };
  });

  route('/api/CXSupport/PutReceiptMoney', (ctx) => {
    const c = ctx.company, oids = (ctx.body.ReceiptOids || []).map((o) => o.OId);
    const cols = all(c, 'Collections').filter((x) => oids.includes(x.OId) && x.DriverPayment === '0');
    if (!cols.length) throw fail('没有可缴款的记录');
    const amount = cols.reduce((s, x) => s + num(x.ActualAmount), 0);
    for (const x of cols) { x.DriverPayment = '2'; x.PaidDate = now(); }
    all(c, 'Receipts').push({ OId: newOid(), Date: now(), CashierOid: cols[0].UserOid, ReceiverOid: ctx.user.OId, PayType: '1',
      Amount: money(amount), CollectionOids: cols.map((x) => x.OId) });
    return ok('提交成功', {});
  });

  route('/api/CXSupport/GetReceiptRecord', (ctx) => {
    const c = ctx.company, t = str(ctx.param('receiptType') || '-1'), cashier = str(ctx.param('cashierOid'));
    const list = all(c, 'Receipts').filter((x) => inRange(x.Date, ctx.param('bDate'), ctx.param('eDate'))
      && (!cashier || cashier === '0' || x.CashierOid === cashier) && (t === '-1' || x.PayType === t));
    return { TotalAmount: money(list.reduce((s, x) => s + num(x.Amount), 0)), TotalCount: String(list.length),
      ReceiptDetail: list.map((x) => ({ ReceiptOid: x.OId, ReceiptDate: x.Date, ReceiptMan: nameOf(c, x.CashierOid),
        DriverPayType: x.PayType, Amount: x.Amount })) };
  });

  // ---------------------------------------------------------------------------------------------
  // 餐厅申报 / 餐厅档案
  route('/api/CXSupport/GetRestaurantAutoConfirm', (ctx) => ({ RestaurantAutoConfirme: !!ctx.company.RestaurantAutoConfirm,
    ProductList: ctx.company.Products.filter((p) => !p.IsForbid).map((p) => ({ Oid: p.OId, Name: p.ProductName, IsUnCharge: !!p.IsUnCharge })) }));

  const entries = (c, list) => (list || []).filter((e) => product(c, e.ProductOid))
    .map((e) => ({ ProductOid: e.ProductOid, UnitPrice: num(e.UnitPrice).toFixed(4), PlanQty: String(num(e.PlanQty)) }));
  const FIELDS = ['CompanyName', 'Contact', 'ContactPhone', 'TelePhone', 'BusinessManOid', 'Province', 'City', 'County', 'Latitude',
    'Longitude', 'Address', 'Deposite', 'ContractPrice', 'RouteOid', 'UserName', 'CashierOid', 'NextDate', 'Frequency',
    'SettlementOid', 'AccountingGroupOid'];
  const fill = (c, r, p) => {
    for (const k of FIELDS) r[k] = str(p[k]).trim();
    r.Products = entries(c, p.ProductEntries);
    r.TimeStamp = Math.max(Date.now(), ...c.Restaurants.map((x) => x.TimeStamp + 1));
  };
  const checkDeclared = (c, p, oid) => {
    if (!str(p.CompanyName).trim()) throw fail('餐厅名称不能为空');
    if (c.Restaurants.some((r) => r.OId !== oid && r.CompanyName === str(p.CompanyName).trim())) throw fail(`餐厅“${str(p.CompanyName).trim()}”已存在`);
  };

  route('/api/CXSupport/Restaurant_Declare', (ctx) => {
    const c = ctx.company, p = ctx.body;
    checkDeclared(c, p, null);
    const next = c.Restaurants.reduce((m, r) => Math.max(m, parseInt(str(r.Number).replace(/\D/g, ''), 10) || 0), 0) + 1;
    const r = { OId: newOid(), Number: `CT${String(next).padStart(4, '0')}`, Status: c.RestaurantAutoConfirm ? '1' : '0',
      DeclareUserOid: ctx.user.OId, Stock: [] };
    fill(c, r, p);
    c.Restaurants.push(r);
    return ok('提交成功', {});
  });

  const restaurant = (c, oid) => {
    const r = c.Restaurants.find((x) => x.OId === oid);
    if (!r) throw fail('餐厅不存在');
    return r;
  };
  route('/api/CXSupport/GetRestaurantDetail', (ctx) => {
    const c = ctx.company, r = restaurant(c, str(ctx.param('oid')));
    const v = { OId: r.OId, Status: str(r.Status) };
    for (const k of FIELDS) v[k] = str(r[k]);
    v.ContractPrice = num(r.ContractPrice).toFixed(4);
    v.Deposite = num(r.Deposite).toFixed(4);
    v.ProductEntries = (r.Products || []).map((e) => { const pr = product(c, e.ProductOid) || {};
      return { ProductOid: e.ProductOid, ProductName: str(pr.ProductName), UnitPrice: num(e.UnitPrice).toFixed(4),
        PlanQty: str(e.PlanQty), IsUnCharge: !!pr.IsUnCharge }; });
    return v;
  });

  route('/api/CXSupport/SaveNoActiveRestaurant', (ctx) => {
    const c = ctx.company, p = ctx.body, r = restaurant(c, str(p.OId));
    checkDeclared(c, p, r.OId);
    fill(c, r, p);
    if (['0', '1', '2'].includes(str(p.Status))) r.Status = str(p.Status);
    return ok('保存成功', {});
  });

  // ---------------------------------------------------------------------------------------------
  // 车辆踪迹, 送货调度, 送货预警, 配送计划, 个人业绩: cars, trail, routes and staff.
  route('/api/CXSupport/GetCarList', (ctx) => ctx.company.Cars.map((x) => ({ OId: x.OId, CarName: x.CarName, ConfirmedBizErrCodes: '' })));

  route('/api/CXSupport/GetVehicleTrailDate_', (ctx) => {
    const c = ctx.company, car = str(ctx.param('carid'));
    if (!car) throw fail('请选择车辆');
    return all(c, 'CarTrail').filter((x) => x.CarOid === car && inRange(x.Date, ctx.param('bDate'), ctx.param('eDate')))
      .sort((a, b) => (a.Date < b.Date ? -1 : 1)).map((x) => {
        const r = c.Restaurants.find((y) => y.OId === x.CustomerOid) || {};
        return { RestaurantName: str(r.CompanyName), Address: str(r.Address), Date: x.Date, Latitude: num(x.Latitude), Longitude: num(x.Longitude) };
      });
  });

  route('/api/CXSupport/GetSupportRouteList', (ctx) => ctx.company.Routes.map((x) => ({ OId: x.OId, RouteName: x.RouteName, ConfirmedBizErrCodes: '' })));

  route('/api/CXSupport/GetDriverAndMallDeliveryStaff', (ctx) => staff(ctx.company, ROLE.FieldDriver | ROLE.MallDeliveryStaff)
    .map((u) => ({ OId: u.OId, Name: u.EmployeeName })));

  // ---------------------------------------------------------------------------------------------
  // 仓库: stock-in and stock-out bills move the warehouse stock; a check records counts and differences.
  const stockOf = (c, oid) => {
    let s = all(c, 'WarehouseStock').find((x) => x.ProductOid === oid);
    if (!s) { s = { ProductOid: oid, Qty: 0 }; c.WarehouseStock.push(s); }
    return s;
  };
  const lineView = (c, l) => { const p = product(c, l.ProductOid) || {};
    return { ProductOid: l.ProductOid, ProductName: str(p.ProductName), ProductUnit: str(p.ProductUnit), StockQty: l.StockQty | 0 }; };
  const billView = (c, b, extra) => Object.assign({ OId: b.OId, Number: b.Number, StockMan: b.StockMan, StockDate: b.StockDate,
    Notes: b.Notes, StockType: b.StockType, ProductDetail: b.ProductDetail.map((l) => lineView(c, l)) }, extra);
  const findBill = (list, oid) => {
    const b = list.find((x) => x.OId === oid);
    if (!b) throw fail('单据不存在');
    return b;
  };
  // Stores a bill (new, or replacing a stored one) and moves the stock by sign * qty of each line.
  const putBill = (ctx, key, prefix, sign) => {
    const c = ctx.company, p = ctx.body, list = all(c, key);
    const lines = (p.ProductDetail || []).filter((l) => product(c, l.ProductOid) && num(l.StockQty) !== 0)
      .map((l) => ({ ProductOid: l.ProductOid, StockQty: Math.trunc(num(l.StockQty)) }));
    if (!lines.length) throw fail('未选择商品，不能提交');
    const old = p.OId ? list.find((x) => x.OId === p.OId) : null;
    const delta = new Map();
    for (const l of old ? old.ProductDetail : []) delta.set(l.ProductOid, (delta.get(l.ProductOid) || 0) - sign * l.StockQty);
    for (const l of lines) delta.set(l.ProductOid, (delta.get(l.ProductOid) || 0) + sign * l.StockQty);
    for (const [oid, d] of delta) {
      if (stockOf(c, oid).Qty + d < 0) throw fail(`${product(c, oid).ProductName}库存不足`);
    }
    for (const [oid, d] of delta) stockOf(c, oid).Qty += d;
    const b = old || { OId: newOid(), Number: number(prefix, list), CreaterOid: ctx.user.OId };
    Object.assign(b, { StockType: num(p.StockType), StockMan: str(p.StockMan), StockDate: day(p.StockDate) || today(),
      Notes: str(p.Notes), ProductDetail: lines });
    if (!old) list.push(b);
    return ok('提交成功', { OId: b.OId, Number: b.Number });
  };

  route('/api/CXsupport/GetStockProductDate', (ctx) => ctx.company.Products.filter((p) => !p.IsForbid)
    .map((p) => ({ ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit, ProductType: p.ProductType | 0 })));
  route('/api/CXsupport/PutStockInData', (ctx) => putBill(ctx, 'StockIns', 'RK', 1));
  route('/api/CXsupport/GetStockInDetailDate', (ctx) => billView(ctx.company, findBill(all(ctx.company, 'StockIns'), str(ctx.param('oid')))));
  route('/api/CXsupport/PutStockOutData', (ctx) => putBill(ctx, 'StockOuts', 'CK', -1));
  route('/api/CXsupport/GetStockOutDetailDate', (ctx) => billView(ctx.company, findBill(all(ctx.company, 'StockOuts'), str(ctx.param('oid'))),
    { IsCanNotModify: 0 }));

  route('/api/CXsupport/GetCheckProductDate', (ctx) => ctx.company.Products.filter((p) => !p.IsForbid).map((p) => {
    const q = stockOf(ctx.company, p.OId).Qty;
    return { ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit, BookQty: q, CheckQty: q, DiffQty: 0 };
  }));
  route('/api/CXsupport/PutCheckData', (ctx) => {
    const c = ctx.company, p = ctx.body, list = all(c, 'StockChecks');
    const old = p.OId ? list.find((x) => x.OId === p.OId) : null;
    if (old && old.ConfirmStatus === 1) throw fail('已确认的盘点不能修改');
    const lines = (p.ProductDetail || []).filter((l) => product(c, l.ProductOid)).map((l) => {
      const book = old ? num((old.ProductDetail.find((x) => x.ProductOid === l.ProductOid) || { BookQty: stockOf(c, l.ProductOid).Qty }).BookQty)
        : stockOf(c, l.ProductOid).Qty;
      const check = Math.trunc(num(l.CheckQty));
      return { ProductOid: l.ProductOid, BookQty: book, CheckQty: check, DiffQty: check - book };
    });
    if (!lines.length) throw fail('未选择商品，不能提交');
    const b = old || { OId: newOid(), Number: number('PD', list), ConfirmStatus: 0 };
    Object.assign(b, { CheckMan: str(p.CheckMan), CheckDate: day(p.CheckDate) || today(), Notes: str(p.Notes), ProductDetail: lines });
    if (!old) list.push(b);
    return ok('盘点成功', { OId: b.OId, Number: b.Number });
  });
  route('/api/CXsupport/GetCheckDetailtDate', (ctx) => {
    const c = ctx.company, b = findBill(all(c, 'StockChecks'), str(ctx.param('oid')));
    return { OId: b.OId, Number: b.Number, CheckMan: b.CheckMan, CheckDate: b.CheckDate, Notes: b.Notes, ConfirmStatus: b.ConfirmStatus,
      ProductDetail: b.ProductDetail.map((l) => { const pr = product(c, l.ProductOid) || {};
        return { OId: l.ProductOid, ProductOid: l.ProductOid, ProductName: str(pr.ProductName), ProductNumber: str(pr.Number),
          ProductUnit: str(pr.ProductUnit), ChargeType: pr.IsUnCharge ? '1' : '0', ConfirmedBizErrCodes: '',
          BookQty: l.BookQty, CheckQty: l.CheckQty, DiffQty: l.DiffQty }; }) };
  });
};
