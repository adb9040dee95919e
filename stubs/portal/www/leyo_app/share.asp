<!DOCTYPE html>
<!-- Stand-in for the app's portal web server: the share landing page (leyo_app/share.asp). -->
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>乐哟游戏</title></head>
<body>
<h1>乐哟游戏</h1>
<p><img src="/img/logo48.png" width="48" height="48" alt="logo"></p>
<p>里面有很多好玩的游戏，直接下载乐哟游戏应用市场。</p>
</body>
</html>
