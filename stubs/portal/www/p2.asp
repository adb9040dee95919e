<!DOCTYPE html>
<!-- Stand-in for the app's portal web server: tab page 2 (游戏). -->
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>游戏</title></head>
<body>
<h1>游戏</h1>
<ul>
<li><img src="/img/yxsc/101/icon.png" width="24" height="24" alt=""> Demo <a id="download" href="/games/demo.apk?name=Demo&amp;gameid=101">下载</a></li>
<li><a id="video2" href="/video/play.asp?dowhat=playvideo&amp;playMode=2&amp;type=video%2Fmp4&amp;PlayUrl=http%3A%2F%2F127.0.0.1%3A8086%2Fvideo%2Fdemo.mp4">游戏视频</a></li>
<li><a id="fullscreen" href="fullscreen://">全屏浏览</a></li>
<li><a id="p1" href="/p1.asp">首页</a></li>
</ul>
</body>
</html>
