// Endpoints of the screens nothing in the app starts (area "extra"): exchange requests, stock
// initialisation, the daily forecast, weekly plan adjustment and a restaurant's weekly plan.
'use strict';

module.exports = ({ route, fail, biz, str, newOid, driverOfUser, pad, today, product }) => {
  const ymd = (d) => `${d.getUTCFullYear()}-${pad(d.getUTCMonth() + 1)}-${pad(d.getUTCDate())}`;
  const addDays = (date, n) => { const d = new Date(`${date}T00:00:00Z`); d.setUTCDate(d.getUTCDate() + n); return ymd(d); };
  const weekDay = (date) => String(new Date(`${date}T00:00:00Z`).getUTCDay()); // 1 Monday … 6 Saturday, 0 Sunday
  const restaurant = (company, oid) => {
    const r = company.Restaurants.find((x) => x.OId === oid);
    if (!r) throw fail('餐厅不存在');
    return r;
  };
  // The restaurants a user delivers to: those of the user's driver.
  const myRestaurants = (ctx) => {
    const driver = driverOfUser(ctx.company, ctx.user);
    if (!driver) throw fail('当前用户不是司机');
    return ctx.company.Restaurants.filter((r) => r.DriverOid === driver.OId);
  };
  const myCar = (ctx) => {
    const driver = driverOfUser(ctx.company, ctx.user);
    const car = driver && ctx.company.Cars.find((c) => c.OId === driver.CarOid);
    if (!car) throw fail('当前用户没有车辆');
    return car;
  };

  // ------------------------------------------------------------------------------------------
  // Exchange requests (换货申请), made by the restaurant side; the driver approves or rejects them.
  const exchangeView = (company, e) => ({
    OId: e.OId, ApplicateDate: e.ApplicateDate, ApplicateNumber: e.ApplicateNumber, ConfirmStatus: e.ConfirmStatus,
    CustomerOid: e.CustomerOid, CustomerName: restaurant(company, e.CustomerOid).CompanyName, Reason: str(e.Reason),
    ProdDetails: e.ProdDetails.map((d) => {
      const p = product(company, d.ProductOid);
      return { ProductOid: d.ProductOid, ProductName: p.ProductName, ProductUnit: p.ProductUnit,
        ApplicateQty: str(d.ApplicateQty), ApprovedQty: str(d.ApprovedQty) };
    }),
  });
  const myExchanges = (ctx) => {
    const mine = new Set(myRestaurants(ctx).map((r) => r.OId));
    return (ctx.company.Exchanges || []).filter((e) => mine.has(e.CustomerOid));
  };

  route('/api/Driver/GetGoodExchange', (ctx) =>
    myExchanges(ctx).filter((e) => e.ConfirmStatus === '0').map((e) => exchangeView(ctx.company, e)));

  route('/api/Driver/GetGoodExchangeRecords', (ctx) => myExchanges(ctx).map((e) => exchangeView(ctx.company, e)));

  // ConfirmStatus: "0" pending, "1" agreed (ApprovedQty kept), "2" refused (nothing approved).
  route('/api/Driver/PutGoodExchange', (ctx) => {
    const e = myExchanges(ctx).find((x) => x.OId === str(ctx.body.OId));
    if (!e || e.CustomerOid !== str(ctx.param('customerOid'))) throw fail('换货申请不存在');
    if (e.ConfirmStatus !== '0') throw fail('该换货申请已处理');
    const agree = str(ctx.param('IsAgree')).toLowerCase() === 'true';
    const sent = new Map((ctx.body.ProdDetails || []).map((d) => [str(d.ProductOid), d]));
    const approved = e.ProdDetails.map((d) => {
      const qty = agree ? parseInt(str((sent.get(d.ProductOid) || {}).ApprovedQty), 10) || 0 : 0;
      if (qty < 0 || qty > (parseInt(d.ApplicateQty, 10) || 0)) throw fail('批准数量不能超过申请数量');
      return qty;
    });
    e.ProdDetails.forEach((d, i) => { d.ApprovedQty = String(approved[i]); });
    e.ConfirmStatus = agree ? '1' : '2';
    return {};
  });

  // ------------------------------------------------------------------------------------------
  // Stock initialisation (库存初始化) of the driver's car, and its end for a route.
  // car.Stock: clean goods to deliver; car.Recovered: used goods recovered from restaurants, to wash.
  const stockOf = (car, key, oid) => {
    car[key] = car[key] || [];
    let s = car[key].find((x) => x.ProductOid === oid);
    if (!s) { s = { ProductOid: oid, Qty: 0 }; car[key].push(s); }
    return s;
  };
  const qtyOf = (car, key, oid) => ((car[key] || []).find((x) => x.ProductOid === oid) || {}).Qty | 0;
  // Initialised: flagged by an initialisation, or (seeded state) holding stock.
  const initialised = (x) => (x.IsStockInit !== undefined ? !!x.IsStockInit : (x.Stock || []).length > 0);

  route('/api/Driver/GetCarStockInit', (ctx) => {
    const car = myCar(ctx);
    return ctx.company.Products.filter((p) => !p.IsForbid).map((p) => ({
      OId: car.OId, ProductOid: p.OId, ProductName: p.ProductName, ProductUnit: p.ProductUnit,
      WillDeliveryQty: String(qtyOf(car, 'Stock', p.OId)), WillWashQty: String(qtyOf(car, 'Recovered', p.OId)) }));
  });

  route('/api/Driver/PutCarStockInit', (ctx) => {
    const car = myCar(ctx);
    if (!Array.isArray(ctx.body)) throw fail('初始化数据不正确');
    for (const line of ctx.body) {
      const send = parseInt(str(line.WillDeliveryQty), 10), wash = parseInt(str(line.WillWashQty), 10);
      if (!(send >= 0) || !(wash >= 0)) throw fail('库存数量不正确');
      const oid = product(ctx.company, str(line.ProductOid)).OId;
      stockOf(car, 'Stock', oid).Qty = send;
      stockOf(car, 'Recovered', oid).Qty = wash;
    }
    car.IsStockInit = true;
    return {};
  });

  route('/api/Driver/EndStockInit', (ctx) => {
    const routeOid = str(ctx.param('routeOid'));
    if (!ctx.company.Routes.some((r) => r.OId === routeOid)) throw fail('路线不存在');
    if (ctx.company.Restaurants.some((r) => r.RouteOid === routeOid && !initialised(r))) return biz('10003', '餐厅库存未初始化');
    const cars = ctx.company.Drivers.filter((d) => d.RouteOid === routeOid)
      .map((d) => ctx.company.Cars.find((c) => c.OId === d.CarOid)).filter(Boolean);
    if (cars.some((c) => !initialised(c))) return biz('10004', '车辆库存未初始化');
    ctx.company.Restaurants.filter((r) => r.RouteOid === routeOid).forEach((r) => { r.IsStockInit = true; });
    cars.forEach((c) => { c.IsStockInit = true; });
    return {};
  });

  // ------------------------------------------------------------------------------------------
  // Plans: a restaurant's weekly standing plan (7 weekdays), adjustments of single days, and the
  // daily quantities they give.
  const weeklyPlan = (company, r) => {
    company.WeeklyPlans = company.WeeklyPlans || {};
    if (!company.WeeklyPlans[r.OId]) {
      company.WeeklyPlans[r.OId] = [1, 2, 3, 4, 5, 6, 0].map((day) => ({
        WeekDay: String(day), OId: newOid(), IsSend: true,
        Products: (r.Products || []).map((x) => ({ ProductOid: x.ProductOid, ProductName: product(company, x.ProductOid).ProductName,
          DeliveryQty: str(x.PlanQty || '0') })),
      }));
    }
    return company.WeeklyPlans[r.OId];
  };
  const adjustments = (company, r) => {
    company.PlanAdjust = company.PlanAdjust || {};
    company.PlanAdjust[r.OId] = company.PlanAdjust[r.OId] || { OId: newOid(), byDate: {} };
    return company.PlanAdjust[r.OId];
  };
  const weeklyQty = (company, r, date, productOid) => {
    const day = weeklyPlan(company, r).find((w) => w.WeekDay === weekDay(date));
    const line = day && day.IsSend && day.Products.find((x) => x.ProductOid === productOid);
    return line ? parseInt(line.DeliveryQty, 10) || 0 : 0;
  };
  const planQty = (company, r, date, productOid) => {
    const adj = (adjustments(company, r).byDate[date] || {})[productOid];
    return adj !== undefined ? adj : weeklyQty(company, r, date, productOid);
  };
  const planProducts = (company, r) => weeklyPlan(company, r)[0].Products.map((x) => x.ProductOid);

  route('/api/Driver/GetDeliveryPlan', (ctx) => weeklyPlan(ctx.company, restaurant(ctx.company, str(ctx.param('customerOid')))));

  route('/api/Driver/PutDeliveryPlan', (ctx) => {
    const r = restaurant(ctx.company, str(ctx.param('customerOid')));
    const days = Array.isArray(ctx.body) ? ctx.body.map((w) => str(w.WeekDay)) : [];
    if (days.length !== 7 || new Set(days).size !== 7 || days.some((d) => !/^[0-6]$/.test(d))) throw fail('周计划数据不正确');
    const known = new Set(planProducts(ctx.company, r));
    ctx.company.WeeklyPlans[r.OId] = ctx.body.map((w) => ({
      WeekDay: str(w.WeekDay), OId: str(w.OId) || newOid(), IsSend: !!w.IsSend,
      Products: (w.Products || []).filter((x) => known.has(str(x.ProductOid))).map((x) => {
        const qty = parseInt(str(x.DeliveryQty), 10);
        if (!(qty >= 0)) throw fail('送货数量不正确');
        return { ProductOid: str(x.ProductOid), ProductName: product(ctx.company, str(x.ProductOid)).ProductName, DeliveryQty: String(qty) };
      }),
    }));
    return {};
  });

  // The coming seven days from today, each product with its planned and adjusted quantity.
  route('/api/Driver/GetWeeklyPlanAdjust', (ctx) => {
    const r = restaurant(ctx.company, str(ctx.param('customerOid')));
    const adj = adjustments(ctx.company, r), start = today(), lines = [];
    for (let i = 0; i < 7; i++) {
      const date = addDays(start, i);
      for (const oid of planProducts(ctx.company, r)) {
        lines.push({ AdjustDate: `${date} 00:00:00`, ProductOid: oid, ProductName: product(ctx.company, oid).ProductName,
          PlanQty: String(weeklyQty(ctx.company, r, date, oid)), AdjustQty: String(planQty(ctx.company, r, date, oid)) });
      }
    }
    return { OId: adj.OId, ProdDetails: lines };
  });

  route('/api/Driver/PutWeeklyPlanAdjust', (ctx) => {
    const r = restaurant(ctx.company, str(ctx.param('customerOid')));
    const adj = adjustments(ctx.company, r);
    if (str(ctx.body.OId) !== adj.OId) throw fail('计划已变更，请重新获取');
    for (const line of ctx.body.ProdDetails || []) {
      const date = str(line.AdjustDate).slice(0, 10), qty = parseInt(str(line.AdjustQty), 10);
      if (!/^\d{4}-\d\d-\d\d$/.test(date) || !(qty >= 0)) throw fail('调整数据不正确');
      (adj.byDate[date] = adj.byDate[date] || {})[str(line.ProductOid)] = qty;
    }
    return {};
  });

  // Forecast of the driver's restaurants for the date and the two days after it.
  route('/api/Driver/GetDailyQuery', (ctx) => {
    const date = str(ctx.param('date')).slice(0, 10);
    if (!/^\d{4}-\d\d-\d\d$/.test(date)) throw fail('日期格式不正确');
    return myRestaurants(ctx).map((r) => {
      const lines = [];
      for (let i = 0; i < 3; i++) {
        const day = addDays(date, i);
        for (const oid of planProducts(ctx.company, r)) {
          const qty = planQty(ctx.company, r, day, oid);
          if (qty > 0) lines.push({ DeliveryDate: day, DeliveryType: '0', ProductName: product(ctx.company, oid).ProductName, PlanQty: String(qty) });
        }
      }
      return { OId: r.OId, CustomName: r.CompanyName, ProdDetails: lines };
    }).filter((f) => f.ProdDetails.length > 0);
  });
};
