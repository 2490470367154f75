// A small working replacement of the app's backend, for running and testing the app.
// It is not the real server. State is kept in memory only, seeded at start from one JSON file
// (default: seed.json beside this file), and lost when the process ends.
//
//   node stubs/server/server.js PORT [seedfile]     (PORT 0 picks a free port)
//
// Listens on 127.0.0.1 and prints "listening PORT" once ready. Every reply is HTTP 200 with
// {"code":"1"|"0","msg":...,"data":...}, as ADBaseActivity.MyAsyncTask reads it. Business notices
// travel inside a code-"1" reply as data {"BizCode","BizMsg"}. Paths and parameter names are
// matched case-insensitively; parameters come from the query and from a form body, and a POST
// body is parsed as JSON whatever its Content-Type. No SMS is sent: verification codes are
// printed to stdout as "sms PHONE CODE".
//
// This server is the app's licence authority and always refuses: every login reply carries
// CarLicense_Code "10039", or BizCode 10039 for a company that never applied. Nothing here grants a licence.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const LICENCE_CODE = '10039';
const LICENCE_MSG = '贵公司尚未获得软件许可，当前为未认证状态，可申请试用或购买许可';
const ROLE = { Admin: 0x1, Operation: 0x2, FieldDriver: 0x4, Finance: 0x8, Warehouse: 0x10, OfficeClerk: 0x20,
  Manager: 0x40, Cashier: 0x80, TeamLeader: 0x100, ECOperation: 0x200, MallDeliveryStaff: 0x400 };
const ALL_ROLES = 0x7FF;
const CODE_TTL_MS = 10 * 60 * 1000;

// ---------------------------------------------------------------------------------------------
// State
const seedFile = process.argv[3] || path.join(__dirname, 'seed.json');
const seed = JSON.parse(fs.readFileSync(seedFile, 'utf8'));
const state = {
  platform: seed.Platform,
  companies: [seed.Company],
  sessions: new Map(),   // token -> { company, userOid }
  smsCodes: new Map(),   // phone -> { code, expires }
  verified: new Map(),   // phone -> expiry of a passed verification (for registration)
};

const newOid = () => crypto.randomUUID();
const str = (v) => (v === undefined || v === null ? '' : String(v));
const findCompany = (code) => state.companies.find((c) => c.CxCompanyNumber.toUpperCase() === str(code).trim().toUpperCase());
const userByOid = (company, oid) => company.Users.find((u) => u.OId === oid);
const driverOfUser = (company, user) => company.Drivers.find((d) => d.UserOid === user.OId);
const hasRole = (user, role) => (user.Roles & role) !== 0;
const staff = (company, role) => company.Users.filter((u) => !u.IsDemo && hasRole(u, role));
const person = (u) => ({ OId: u.OId, UserName: u.UserName, EmployeeName: u.EmployeeName, Phone: u.Phone, PhotoUrl: u.PhotoUrl });

// ---------------------------------------------------------------------------------------------
// Replies: handlers return the data (or ok(msg, data) to choose the msg); they throw fail(...) to refuse.
class Failure extends Error { constructor(msg, data) { super(msg); this.data = data === undefined ? '' : data; } }
const fail = (msg, data) => new Failure(msg, data);
class Ok { constructor(msg, data) { this.msg = msg; this.data = data; } }
const ok = (msg, data) => new Ok(msg, data);
const biz = (code, msg) => ({ BizCode: String(code), BizMsg: msg });
const reply = (res, code, msg, data) => {
  const text = JSON.stringify({ code, msg, data: data === undefined ? '' : data });
  res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
};

// ---------------------------------------------------------------------------------------------
// Views in the shape of the app's model classes (field names as in com.obverix.models).
function restaurantView(company, r) {
  const route = company.Routes.find((x) => x.OId === r.RouteOid);
  const driver = company.Drivers.find((d) => d.OId === r.DriverOid);
  const driverUser = driver && userByOid(company, driver.UserOid);
  const salesman = userByOid(company, r.BusinessManOid);
  return {
    OId: r.OId, Number: str(r.Number), CompanyName: r.CompanyName, CompanyName2CT: r.CompanyName,
    PinYinShortCode: str(r.PinYinShortCode), Contact: str(r.Contact), ContactPhone: str(r.ContactPhone),
    TelePhone: str(r.TelePhone), Province: str(r.Province), City: str(r.City), County: str(r.County),
    Address: str(r.Address), Latitude: str(r.Latitude), Longitude: str(r.Longitude), PhotoUrl: str(r.PhotoUrl),
    IsForbid: r.Status === '2', TimeStamp: r.TimeStamp,
    RouteOid: str(r.RouteOid), RouteName: route ? route.RouteName : '',
    DriverOid: str(r.DriverOid), LastDriverOid: str(r.LastDriverOid || r.DriverOid),
    DriverName: driverUser ? driverUser.EmployeeName : '', DriverPhone: driverUser ? driverUser.Phone : '',
    DriverPhotoUrl: driverUser ? driverUser.PhotoUrl : '',
    BusinessManOid: str(r.BusinessManOid), BusinessManEmployeeName: salesman ? salesman.EmployeeName : '',
    UserName: str(r.UserName), Deposite: str(r.Deposite), Sort: str(r.Sort),
  };
}

// The Configuration object of a login reply.
function configuration(company, user, restTimestamp) {
  const token = crypto.randomBytes(16).toString('hex');
  state.sessions.set(token, { company, userOid: user.OId });
  const p = state.platform;
  const driver = driverOfUser(company, user);
  const car = driver && company.Cars.find((c) => c.OId === driver.CarOid);
  const since = Number(restTimestamp) || 0;
  const restaurants = company.Restaurants.filter((r) => r.TimeStamp > since).map((r) => restaurantView(company, r));
  return {
    UserToken: token,
    CurrentUserOid: user.OId, CurrentEmployeeName: user.EmployeeName, CurrentUserRoles: user.Roles,
    PhotoUrl: str(user.PhotoUrl),
    CXCompanyName: company.CompanyName || company.Name, PFContactPhone: p.PFContactPhone,
    CarLicense_Code: LICENCE_CODE, CarLicense_Msg: LICENCE_MSG,
    IsOpenEnterprise: !!company.IsOpenEnterprise, IsOpenCTEnterprise: !!company.IsOpenCTEnterprise,
    IsDeliverySignature: str(company.IsDeliverySignature || '0'), IsVehicleTrail: !!company.IsVehicleTrail,
    LatestAppVersion: p.LatestAppVersion | 0, IsForceUpdate: !!p.IsForceUpdate,
    ApkUrl_Driver: p.ApkUrl_Driver, ApkUrl_Rest: p.ApkUrl_Rest,
    RestLastestTimestamp: company.Restaurants.reduce((m, r) => Math.max(m, r.TimeStamp), 0),
    DriverData: {
      CurrentDriverOid: driver ? driver.OId : '', RouteOid: driver ? str(driver.RouteOid) : '',
      CarOid: car ? car.OId : '', CarName: car ? car.CarName : '',
      IsRouteEnabled: !!company.IsRouteEnabled, IsPlanEnabled: !!company.IsPlanEnabled, IsHandsel: !!company.IsHandsel,
      ContactPhone: str(user.Phone), IsDeliverySeleteProduct: str(company.IsDeliverySeleteProduct || '0'),
      CanExchangeGood: str(company.CanExchangeGood || '0'), IsCxStockEnabled: str(company.IsCxStockEnabled || '0'),
      UserToken: token, CarLicense_Code: LICENCE_CODE, CarLicense_Msg: LICENCE_MSG,
    },
    Restaurants: restaurants,
    WarehouseList: staff(company, ROLE.Warehouse).map(person),
    BusinessMen: staff(company, ROLE.OfficeClerk).map(person),
    Drivers: company.Drivers.map((d) => [d, userByOid(company, d.UserOid)])
      .filter(([, u]) => u && !u.IsDemo).map(([d, u]) => Object.assign(person(u), { OId: d.OId })),
  };
}

// ---------------------------------------------------------------------------------------------
// Handlers, keyed by lower-case path. Each gets ctx = { param(name), body, field(name), company, user }.
// auth:false handlers run without a UserToken; all others get the token's company and user.
const handlers = {};
const route = (p, fn, opts) => { handlers[p.toLowerCase()] = Object.assign({ auth: true, fn }, opts); };

route('/api/User/Login', (ctx) => {
  const code = ctx.field('CxCompanyNumber'), name = str(ctx.field('Identifier')).trim(), pwd = str(ctx.field('PWD'));
  if (!str(code).trim()) throw fail('企业代码不能为空');
  if (!name || !pwd) throw fail('用户名和密码不能为空');
  const company = findCompany(code);
  if (!company) throw fail('企业代码不存在');
  const user = company.Users.find((u) => !u.IsDemo && u.UserName.toLowerCase() === name.toLowerCase());
  if (!user || user.PassWord !== pwd) throw fail('用户名或密码错误');
  if (user.MustResetPwd) return ok('请修改初始密码', biz('10007', '为了账户安全，请先修改初始密码'));
  if (!company.LicenceApplied) return ok(LICENCE_MSG, Object.assign(biz(LICENCE_CODE, LICENCE_MSG), { PFContactPhone: state.platform.PFContactPhone, IsOpenEnterprise: !!company.IsOpenEnterprise }));
  return ok('登录成功', configuration(company, user, ctx.field('RestTimestamp')));
}, { auth: false });

route('/api/User/AppDemoLogin', (ctx) => {
  const company = findCompany(ctx.field('CxCompanyNumber'));
  const visitor = company && company.Users.find((u) => u.IsDemo);
  if (!visitor) throw fail('该企业未开放游客体验');
  return ok('登录成功', configuration(company, visitor, ctx.field('RestTimestamp')));
}, { auth: false });

// Sets a new password for a user who must change it (Login answered 10007); no old password is sent.
route('/api/User/ResetLogin', (ctx) => {
  const company = findCompany(ctx.field('CxCompanyNumber'));
  const name = str(ctx.field('Identifier')).trim().toLowerCase(), pwd = str(ctx.field('PWD'));
  const user = company && company.Users.find((u) => !u.IsDemo && u.UserName.toLowerCase() === name);
  if (!user) throw fail('用户不存在');
  if (!user.MustResetPwd) throw fail('该用户无需重置密码，请在安全设置中修改密码');
  if (!pwd) throw fail('新密码不能为空');
  if (pwd === user.PassWord) throw fail('新密码与旧密码不能一样');
  user.PassWord = pwd;
  user.MustResetPwd = false;
  return ok('修改成功', {});
}, { auth: false });

route('/api/User/GetLatestAppVersion_Company', () => ({
  LatestAppVersionCode_Android: state.platform.LatestAppVersion | 0,
  LatestAppVersionName_Android: str(state.platform.LatestAppVersionName),
}));

route('/api/Driver/GetMyDetail', (ctx) => person(ctx.user));

route('/api/Driver/GetCompanyAD', (ctx) => {
  const type = ctx.param('type');
  return (ctx.company.Ads || []).filter((a) => type === undefined || str(a.Type) === type)
    .map((a) => ({ OId: a.OId, ADType: a.ADType | 0, ImgUrl: str(a.ImgUrl), CommodityOid: str(a.CommodityOid), URL: str(a.URL) }));
});

route('/api/CXSupport/GetSettlementType', (ctx) => {
  const base = (x) => ({ Oid: x.Oid, Name: x.Name, IsForbid: !!x.IsForbid });
  return { SettlementType: ctx.company.SettlementTypes.map(base), AccountingGroup: ctx.company.AccountingGroups.map(base) };
});

route('/api/CXSupport/GetProductAndRouteList', (ctx) => ({
  RouteList: ctx.company.Routes.map((r) => ({ OId: r.OId, RouteName: r.RouteName })),
  ProductList: ctx.company.Products.filter((p) => !p.IsForbid).map((p) => ({ Oid: p.OId, Name: p.ProductName, IsUnCharge: !!p.IsUnCharge })),
  UserList: staff(ctx.company, ROLE.Cashier).map((u) => ({ OId: u.OId, Name: u.EmployeeName })),
}));

// Registration step 1: send (here: print) a verification code to a phone.
route('/api/Restaurant/PostMessage', (ctx) => {
  const phone = str(ctx.field('Phone')).trim();
  if (!/^1\d{10}$/.test(phone)) throw fail('手机号格式不正确');
  const code = String(crypto.randomInt(0, 1000000)).padStart(6, '0');
  state.smsCodes.set(phone, { code, expires: Date.now() + CODE_TTL_MS });
  console.log(`sms ${phone} ${code}`);
  return ok('验证码已发送', {});
}, { auth: false });

route('/api/CXSupport/PutVerificationCode', (ctx) => {
  const phone = str(ctx.field('Phone')).trim(), code = str(ctx.field('Code')).trim();
  const sent = state.smsCodes.get(phone);
  if (!sent) throw fail('请先获取验证码');
  if (sent.expires < Date.now()) { state.smsCodes.delete(phone); throw fail('验证码已过期，请重新获取'); }
  if (sent.code !== code) throw fail('验证码错误');
  state.smsCodes.delete(phone);
  state.verified.set(phone, Date.now() + CODE_TTL_MS);
  return ok('验证成功', {});
}, { auth: false });

// Registration step 2: a new company with its admin user; answers the new company code.
route('/api/CXSupport/CXCompanyRegistered', (ctx) => {
  const f = (k) => str(ctx.field(k)).trim();
  const phone = f('ContactPhone');
  if (!((state.verified.get(phone) || 0) > Date.now())) throw fail('手机号未验证，请重新获取验证码');
  if (!f('UserName') || !f('PassWord') || !f('Name')) throw fail('用户名、密码和公司名称不能为空');
  if (state.companies.some((c) => c.Name === f('Name'))) throw fail(`企业名称“${f('Name')}”已被他人占用`);
  const next = Math.max(0, ...state.companies.map((c) => parseInt(c.CxCompanyNumber, 10) || 0)) + 1;
  const number = String(next).padStart(3, '0');
  const types = (names) => (names || []).map((n) => ({ Oid: newOid(), Name: n, IsForbid: false }));
  state.companies.push({
    CxCompanyNumber: number, Name: f('Name'), CompanyName: f('CompanyName') || f('Name'), ContactPhone: phone,
    Province: f('Province'), City: f('City'), County: f('County'), Address: f('Address'),
    IsOpenEnterprise: false, IsOpenCTEnterprise: false, IsDeliverySignature: '0', IsVehicleTrail: false,
    IsRouteEnabled: false, IsPlanEnabled: true, IsHandsel: false, IsDeliverySeleteProduct: '1', CanExchangeGood: '1', IsCxStockEnabled: '1',
    Users: [{ OId: newOid(), UserName: f('UserName'), PassWord: f('PassWord'), EmployeeName: f('UserName'), Phone: phone,
      PhotoUrl: '', Roles: ALL_ROLES, MustResetPwd: false }],
    Drivers: [], Cars: [], Routes: [], Products: [], Restaurants: [], WarehouseStock: [], Ads: [],
    SettlementTypes: types(state.platform.DefaultSettlementTypes), AccountingGroups: types(state.platform.DefaultAccountingGroups),
  });
  state.verified.delete(phone);
  return ok('注册成功', biz(number, state.platform.PFContactPhone));
}, { auth: false });

// Shared by the area modules: dates as the app writes them, a list the company keeps under a key,
// a product by oid.
const pad = (n) => String(n).padStart(2, '0');
const today = () => { const d = new Date(); return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}`; };
const now = () => { const d = new Date(); return `${today()} ${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`; };
const day = (s) => str(s).slice(0, 10);
const inRange = (s, b, e) => (!b || day(s) >= day(b)) && (!e || day(s) <= day(e));
const num = (v) => Number(v) || 0;
const list = (company, key) => company[key] || (company[key] = []);
const product = (company, oid) => company.Products.find((p) => p.OId === oid) || { OId: oid, ProductName: '', ProductUnit: '' };

// Endpoints of each area live beside this file (e.g. driver.js, office.js): each exports a
// function that is given these helpers and adds its routes.
for (const name of fs.readdirSync(__dirname).sort()) {
  const file = path.join(__dirname, name);
  if (name.endsWith('.js') && name !== 'server.js') require(file)({ state, route, fail, ok, biz, str, newOid, findCompany, userByOid, driverOfUser, hasRole, staff, person, restaurantView, configuration, ROLE,
    pad, today, now, day, inRange, num, list, product });
}

// ---------------------------------------------------------------------------------------------
// HTTP plumbing
function parsePairs(text, plusIsSpace, into) {
  for (const pair of text.split('&')) {
    if (!pair) continue;
    const i = pair.indexOf('=');
    const dec = (s) => { s = plusIsSpace ? s.replace(/\+/g, ' ') : s; try { return decodeURIComponent(s); } catch (e) { return s; } };
    const k = dec(i < 0 ? pair : pair.slice(0, i)).toLowerCase();
    if (!(k in into)) into[k] = dec(i < 0 ? '' : pair.slice(i + 1));
  }
  return into;
}

function handle(req, res, raw) {
  const url = req.url;
  // The query follows '?'; one caller forgets the '?' before UserToken, so it may start there.
  let end = url.indexOf('?'), start = end + 1;
  if (end < 0) end = start = url.search(/usertoken=/i);
  const rawPath = (end < 0 ? url : url.slice(0, end)).replace(/\/+$/, ''), pathname = rawPath.toLowerCase();
  const params = parsePairs(end < 0 ? '' : url.slice(start), false, Object.create(null));
  let body = {};
  const text = raw.toString('utf8').replace(/^\uFEFF/, '').trim();
  if (text) {
    try { body = JSON.parse(text); } catch (e) {
      if (text.includes('=')) parsePairs(text, true, params);
      else return reply(res, '0', '请求内容不是有效的JSON', '');
    }
  }
  if (body === null || typeof body !== 'object') body = {};
  // A stored avatar (PutPhoto) or a delivery's signature (SignedReceiptDelivery) is served as a picture at the address it gives.
  const photo = /^\/upload\/userphoto\/([^/]+)\.jpg$/.exec(pathname), signed = /^\/upload\/signature\/([^/]+)\.png$/.exec(pathname);
  const owner = photo && state.companies.flatMap((c) => c.Users).find((u) => u.OId.toLowerCase() === photo[1] && u.Photo64);
  const stored = owner ? owner.Photo64 : signed && state.companies.map((c) => (c.Signatures || {})[signed[1].toUpperCase()]).find(Boolean);
  if (stored) {
    const img = Buffer.from(stored, 'base64');
    res.writeHead(200, { 'Content-Type': owner ? 'image/jpeg' : 'image/png', 'Content-Length': img.length });
    return res.end(img);
  }
  const h = handlers[pathname];
  if (!h) return reply(res, '0', `未知的接口: ${rawPath}`, '');
  const bodyKeys = Object.create(null);
  for (const k of Object.keys(body)) bodyKeys[k.toLowerCase()] = body[k];
  const ctx = {
    param: (n) => params[n.toLowerCase()],
    body, host: req.headers.host,
    field: (n) => (n.toLowerCase() in bodyKeys ? bodyKeys[n.toLowerCase()] : params[n.toLowerCase()]),
  };
  try {
    if (h.auth) {
      const s = state.sessions.get(str(ctx.param('UserToken')));
      const user = s && userByOid(s.company, s.userOid);
      if (!user) throw fail('登录已失效，请重新登录');
      ctx.company = s.company; ctx.user = user;
    }
    const out = h.fn(ctx);
    if (out instanceof Ok) reply(res, '1', out.msg, out.data);
    else reply(res, '1', '成功', out);
  } catch (e) {
    if (e instanceof Failure) reply(res, '0', e.message, e.data);
    else { console.error(e); reply(res, '0', `服务器内部错误: ${e.message}`, ''); }
  }
}

const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => handle(req, res, Buffer.concat(chunks)));
});
// A request Node cannot parse (e.g. raw non-ASCII bytes in the URL: encode query values) still gets a 200 envelope.
server.on('clientError', (err, socket) => {
  const text = JSON.stringify({ code: '0', msg: `请求无法解析: ${err.code || err.message}`, data: '' });
  if (socket.writable) socket.end(`HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: ${Buffer.byteLength(text)}\r\nConnection: close\r\n\r\n${text}`);
});
server.listen(Number(process.argv[2]) || 0, '127.0.0.1', () => console.log(`listening ${server.address().port}`));
