// Mine tab: avatar upload, profile (phone) edit, password change. The upgrade check
// (/api/User/GetLatestAppVersion_Company) and GetMyDetail live in server.js.
'use strict';
module.exports = ({ route, fail, ok, str, findCompany, configuration }) => {
  // MyFileActivity: the avatar as base64 {photo64Str}; kept on the user, PhotoUrl names it anew as
  // an address on this server (the app loads it whole), where server.js serves it.
  route('/api/User/PutPhoto', (ctx) => {
    const photo = str(ctx.field('photo64Str'));
    if (!photo) throw fail('图片不能为空');
    ctx.user.Photo64 = photo;
    ctx.user.PhotoVersion = (ctx.user.PhotoVersion | 0) + 1;
    ctx.user.PhotoUrl = `http://${ctx.host}/Upload/UserPhoto/${ctx.user.OId}.jpg?v=${ctx.user.PhotoVersion}`;
    return ok('上传成功', {});
  });

  // DetailEditActivity: the whole Profile {OId, UserName, EmployeeName, Phone, PhotoUrl}; stores
  // the editable parts (employee name, phone) of the signed-in user.
  route('/api/Driver/Put', (ctx) => {
    const oid = str(ctx.param('oid') || ctx.field('OId'));
    if (oid !== ctx.user.OId) throw fail('只能修改自己的资料');
    const phone = str(ctx.field('Phone')).trim(), name = str(ctx.field('EmployeeName')).trim();
    if (!/^1[3-9]\d{9}$/.test(phone)) throw fail('手机号码的格式不正确');
    if (!name) throw fail('姓名不能为空');
    ctx.user.Phone = phone;
    ctx.user.EmployeeName = name;
    return ok('修改成功', {});
  });

  // SecuritySettingActivity: {Identifier, OldPWD, PWD, CxCompanyNumber, RestTimestamp}, sent without
  // a token; answers a fresh login Configuration (the app takes its UserToken).
  route('/api/User/ChangePWD', (ctx) => {
    const company = findCompany(ctx.field('CxCompanyNumber'));
    const name = str(ctx.field('Identifier')).trim().toLowerCase(), pwd = str(ctx.field('PWD'));
    const user = company && company.Users.find((u) => !u.IsDemo && u.UserName.toLowerCase() === name);
    if (!user) throw fail('用户不存在');
    if (user.PassWord !== str(ctx.field('OldPWD'))) throw fail('原密码错误');
    if (!pwd.trim()) throw fail('新密码不能为空');
    user.PassWord = pwd;
    return ok('密码修改成功', configuration(company, user, ctx.field('RestTimestamp')));
  }, { auth: false });
};
