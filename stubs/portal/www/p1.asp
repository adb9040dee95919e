<!DOCTYPE html>
<!-- Stand-in for the app's portal web server: tab page 1 (首页). -->
<html>
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>首页</title></head>
<body>
<h1>乐哟游戏 · 首页</h1>
<p><img src="/img/logo48.png" width="48" height="48" alt="logo"></p>
<ul>
<li><img src="/img/yxsc/101/icon.png" width="24" height="24" alt=""> <a id="download" href="/games/demo.apk?name=Demo&amp;gameid=101">下载 Demo 游戏</a></li>
<li><a id="tabjump" href="tabjump://2_p2.asp?type=hot">热门游戏 (游戏页)</a></li>
<li><a id="video1" href="/video/demo.mp4?dowhat=playvideo&amp;playMode=1&amp;type=video%2Fmp4">播放视频 (系统播放器)</a></li>
<li><a id="video2" href="/video/play.asp?dowhat=playvideo&amp;playMode=2&amp;type=video%2Fmp4&amp;PlayUrl=http%3A%2F%2F127.0.0.1%3A8086%2Fvideo%2Fdemo.mp4">播放视频 (应用内播放)</a></li>
<li><a id="fullscreen" href="fullscreen://">全屏浏览</a></li>
<li><a id="qq_friends" href="share://toqq_friends">分享给 QQ 好友</a></li>
<li><a id="qq_qzone" href="share://toqq_qzone">分享到 QQ 空间</a></li>
<li><a id="wx_friend" href="share://wxshare_tofriend">分享给微信好友</a></li>
<li><a id="wx_pyq" href="share://wxshare_topyq">分享到微信朋友圈</a></li>
</ul>
</body>
</html>
