<!DOCTYPE html>
<!-- Stand-in for the app's portal web server: tab page 3 (我的). -->
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>我的</title></head>
<body>
<h1>我的</h1>
<ul>
<li><a id="login_qq" href="login://useqq">QQ 登录</a></li>
<li><a id="login_wx" href="login://usewx">微信登录</a></li>
<li><a id="clear" href="clear://">清除缓存</a></li>
<li><a id="pay" href="connect://result?opt=pay">充值完成</a></li>
<li><a id="jump" href="/jump.asp">跳转到游戏页 (jump.asp)</a></li>
</ul>
</body>
</html>
