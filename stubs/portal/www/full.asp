<!DOCTYPE html>
<!-- Stand-in for the app's portal web server: the full-screen page (full.asp). -->
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>全屏浏览</title></head>
<body>
<h1>全屏浏览</h1>
<p><img src="/img/yxsc/101/icon.png" width="96" height="96" alt="Demo"></p>
<p>Demo 游戏截图</p>
</body>
</html>
