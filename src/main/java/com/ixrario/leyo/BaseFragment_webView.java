/*
 * Hosts one web page in a custom WebView, turns the page's custom-scheme links into app actions,
 * caches images locally and runs downloads of APK files. onViewCreated sets up the view through
 * initWebView, then restores saved history or loads the start URL.
 * MyWebViewClient.shouldOverrideUrlLoading dispatches each clicked link: custom schemes run app
 * actions, ".apk?" links start a download, and other links go to a LoadDataHandler thread that
 * calls LoadHttpData. LoadHttpData fetches some URLs itself to follow a script redirect before
 * loading them on the UI thread. A child fragment of the same type can show links as a detail
 * page, and getGobackIndex, doMygoBack and isStartPage_ex direct back navigation to whichever view
 * is visible.
 */
package com.ixrario.leyo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zxt.download2.DownloadListener;
import com.zxt.download2.DownloadNotificationListener;
import com.zxt.download2.DownloadTask;
import com.zxt.download2.DownloadTaskManager;

import static com.ixrario.leyo.RequestParams.isAppInstalled;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Fragment whose WebView clients are inner classes, so they read and write this instance's fields
 * (dialog, error URL, detail page state) directly.
 */
@SuppressLint("NewApi")
public class BaseFragment_webView extends BaseFragment {
	/**
	 * Public so the activity and other tabs can load URLs into it directly; it is null until
	 * onViewCreated has run.
	 */
	public myWebView webView=null;
	private leyoApp app;
	private String mGameID;
	private String mGameName;
	private String errPageUrl="";
	/**
	 * History saved in onPause; onViewCreated restores it before it looks at savedInstanceState,
	 * so a view recreated while the fragment instance lives gets its pages back.
	 */
	private Bundle webViewState=null;
	/**
	 * Redirect target found by LoadHttpData on a worker thread and read back in a runnable it
	 * posts to the UI thread; empty means no valid target was found.
	 */
	private String  urlS_shouldOverrideUrlLoading="";
	
	/**
	 * Read only in initWebView, so enableCache must be called before the view is created to have
	 * any effect.
	 */
	private int EnableCache=1;//缓存方式设定，0：关闭 ， 1：开启
	
	/**
	 * Child fragment created on first use by ShowInDetailPage, then hidden and shown again instead
	 * of being recreated; frame_detail_showing is 1 while it is visible.
	 */
	private BaseFragment_webView frame_detail=null;
	/**
	 * Child fragment manager, assigned at the end of onViewCreated; ShowInDetailPage and
	 * closeDetailPage need it to be set.
	 */
	private FragmentManager fm=null;
	public int frame_detail_showing=0;
	/**
	 * At most one loading dialog: onPageStarted creates it only when this is null, and
	 * onPageFinished or onReceivedError dismiss it and set it back to null.
	 */
	private ProgressDialog progressDialog=null;
	
	/**
	 * canWebviewLoad is inherited; 1 lets onViewCreated load getURL() when there is no saved
	 * state, and any other value leaves the view blank.
	 */
	public BaseFragment_webView(int _canWebviewLoad){
		this.canWebviewLoad=_canWebviewLoad;
	}
	
	public void enableCache(int enable){
		this.EnableCache=enable;
	}
	
	/**
	 * Returns the negative step count to pass to goBackOrForward, or 999 when there is nothing to
	 * go back to. It checks the detail page's view when that page is showing. Example: history
	 * [start http page, asset error page, current page] with current index 2. At i=1 iQuit is -1,
	 * but the asset URL is skipped. At i=0 iQuit is -2, and that http URL differs from the current
	 * one, so -2 is returned.
	 */
	public int getGobackIndex(){
		myWebView checkWebView=webView;
		String frameUrl=this.getURL();
		if(frame_detail_showing==1 && frame_detail!=null){
			checkWebView=frame_detail.webView;
			frameUrl=frame_detail.getURL();
		}
		
		// 999 is the "no page to return to" sentinel that doMygoBack and isStartPage_ex test for.
		int iRet=999;
		String webUrl=checkWebView.getUrl();
		// Being on the configured start URL counts as having no page to go back to, even if the
		// WebView still has history.
		if(frameUrl.equals(webUrl)){
			//当前地址仍是页面起始地址，无可返回页面
		}else if(checkWebView.canGoBack()){
			//检查历史堆栈中是否存在可返回的页面(isStartPage:1表示无可返回页面，0：表示有可返回页面)
			boolean bFound=false;
			// Counts down one for each step walked back, so its value at the break is exactly the
			// offset for goBackOrForward.
			int iQuit=0;
			WebBackForwardList webViewList=checkWebView.copyBackForwardList();
			int iIndex=webViewList.getCurrentIndex();
			// Walks from the entry just before the current one toward the oldest; entries that are
			// not http or https, such as bundled asset pages, are stepped over but still counted.
			for(int i=iIndex-1;i>=0;i--){
				WebHistoryItem myItem=webViewList.getItemAtIndex(i);
				String stackItemUrl=myItem.getUrl();
				iQuit--;
				if(stackItemUrl.startsWith("http://") || stackItemUrl.startsWith("https://")){
					//判断是否为起始页
					if(!checkWebView.getUrl().equals(stackItemUrl)){
						bFound=true;
						break;	
					}
				}
				
			}//end of for
			if(bFound==false){
				iRet=999;
			}else{
				iRet=iQuit;
			}
			
		}
		
		return iRet;
	}
	
	/**
	 * Returns 0 when a back step exists and 1 when none does. It returns -1 when none does and a
	 * detail page was showing, after closing that page, so a back press first leaves the detail
	 * page.
	 */
	public int isStartPage_ex(){
		int iRet=0;
		int i=getGobackIndex();
		if(i==999){
			iRet=1;
			if(frame_detail_showing==1){
				this.closeDetailPage();
				iRet=-1;
			}
		}
		
		return iRet;
	}
	
	/**
	 * Hides the detail fragment rather than removing it, so ShowInDetailPage can show it again
	 * with its WebView intact.
	 */
	public void closeDetailPage(){
		if (frame_detail_showing!=0 && frame_detail!=null){
			FragmentTransaction t=fm.beginTransaction();
			t.hide(frame_detail);
			t.commit();
			frame_detail_showing=0;
		}
	}
	
	/**
	 * Acts only while the WebView's openDetailPage flag is 1. On first use the fragment is added,
	 * and its own onViewCreated loads the URL because it was built with canWebviewLoad 1. Later
	 * calls load the URL into the existing view and show it.
	 */
	public void ShowInDetailPage(String url){
		if( webView.openDetailPage==1){
			boolean needAdd=false;
			if(frame_detail==null){
				// New fragment gets canWebviewLoad 1 so it loads the URL set just below as soon as
				// its view exists.
				frame_detail = new BaseFragment_webView(1);
				frame_detail.initActivity=true;
				frame_detail.setTitle("详情");
				frame_detail.setIconId(R.drawable.tab_p2);
				needAdd=true;
			}
			
			frame_detail.setUrl(url);
			// Makes the detail fragment's client clear history once its page finishes, so back
			// navigation cannot return to an earlier detail page.
			frame_detail.doClearHistory=1;
			
			FragmentTransaction t=fm.beginTransaction();
			if(needAdd){
				// Added into the frame1 container through the child fragment manager, under the
				// tag "frame_detail".
				t.add(R.id.frame1, frame_detail,"frame_detail");
			}else{
				// Only valid when reusing the fragment, whose view already exists from the first
				// add.
				frame_detail.webView.loadUrl(url);
				t.show(frame_detail);
			}
			
			t.commit();
			
			frame_detail_showing=1;
			
			
		}
	}
	
	private static final String WEB_CACHE_DIRNAME = "/webcache";
	private static final String APP_CACHE_DIRNAME = "/appcache";
	/**
	 * Image cache folder shared by shouldInterceptRequest, getDownICONPath and
	 * del_local_cache_files; file names inside it come from tranUrlToFileName.
	 */
	public static final String full_local_cache_dir=DownloadTaskManager.DEFAULT_CACHE_FILE_DIR+"/cache_imgs";
	
	/**
	 * Set to 1 when history is restored and back to 0 when a new ordinary link is loaded.
	 */
	private int iRestoring=0;
	private static String tranUrlToFileName(String _url){
		int iLen=7;
		String lcUrl=_url.toLowerCase();
		if(lcUrl.startsWith("https://")){
			iLen=8;
		}
		String fileFullName=_url.substring(iLen);
		return fileFullName
				.replaceAll("/", "_")
				.replaceAll("\\.", "_")
				.replaceAll("_jpg", ".jpg")
				.replaceAll("_png", ".png")
				.replaceAll("_bmp", ".bmp")
				.replaceAll("_gif", ".gif")
				;
	}
	
	/**
	 * Deletes plain files directly in root and never enters subfolders. fileLists is expected
	 * wrapped in commas, as del_local_cache_files builds it. The token ",all," deletes every file;
	 * otherwise a file is deleted when its name contains any listed key. Failures on one file are
	 * swallowed and the loop goes on.
	 */
	public static void deleteAllFiles(File root,String fileLists) {
		boolean bDeleteAll=false;

		String[] fileNameKeys=fileLists.split(",");
		if (fileLists.indexOf(",all,")!=-1){
			bDeleteAll=true;
		}

		File files[] = root.listFiles();
		if (files != null){
			for (File f : files){
				if (!f.isDirectory() && f.exists()){ // 判断是否为文件夹
					try{
						if(bDeleteAll){
							f.delete();
						}else{
						    //优先判断是否指定删除
						    String fileName=f.getName();
	                            for(int i=0;i<fileNameKeys.length;i++){
	                                String oneKey=fileNameKeys[i];
	                                // split of a comma-wrapped list yields an empty first element,
	                                // which would match every name, so empty keys are skipped.
	                                if(oneKey.length()==0 || oneKey.equals(",")){
	                                    continue;
	                                }
	                                if(fileName.indexOf(oneKey)==-1){
	                                    continue;
	                                }
	                                f.delete();
	                            }

						}
	
					}catch (Exception e){}
				}
			}
		}
	}
	
    //删除本地缓存中的文件
    public static void del_local_cache_files(String fileLists){
        // An empty list deletes nothing; only a non-empty list reaches deleteAllFiles.
        if(fileLists.length()==0){
                //没有指定时不会执行任何命令。
        }else{
                // Wrapping in commas lets "all" be found as ",all," even when it is the first or
                // last item, e.g. "a.png,all" becomes ",a.png,all,".
                String full_fileList=","+fileLists+",";

                Util.WriteLog("debug", "删除指定文件："+ fileLists);
                File cacheDir= new File(full_local_cache_dir);
                if (cacheDir.exists()){
                    deleteAllFiles(new File(full_local_cache_dir),full_fileList);
                }
        }
    }
	
	//从服务器下载文件保存到本地缓存路径
	public static void getFileFromServer(final String path,final String saveFilePath) {
		// Runs on its own thread and returns at once, so callers cannot wait for the file. Data
		// goes to saveFilePath plus "_downing" and is renamed to the final name only when the byte
		// count equals Content-Length. A partial or unknown-length download (length -1) therefore
		// never appears under the name that shouldInterceptRequest checks for.
		new Thread(new Runnable() {
			@Override
			public void run() {
			myHttpHelper helper=new myHttpHelper();
			HttpURLConnection conn = null;
			BufferedInputStream bis = null;
			InputStream is=null;
			FileOutputStream fos = null;
			String saveFilePath_tem= saveFilePath + "_downing";
			
			try {
				conn=helper.getUrlConnection(path);
				int fileSize = conn.getContentLength();
				is = conn.getInputStream();
				
				File temFile=new File(saveFilePath_tem);
				if (!temFile.exists()) {
					temFile.createNewFile();
				}
				fos = new FileOutputStream(temFile);
				
				bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				//开始读取数据
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
				}
				// On a size mismatch the temporary file stays; the next attempt overwrites it,
				// because FileOutputStream truncates.
				if(fileSize==total){
					File imgFile=new File(saveFilePath);
					temFile.renameTo(imgFile);
					Util.WriteLog("debug", "缓存图片成功："+path);
				}
				
			} catch (Exception e) {
			    
			} finally{
				try {
					//关闭资源
					if (conn != null) {
						conn.disconnect();
					}
					if (fos != null) {
						fos.close();
					}
					if (bis != null) {
						bis.close();
					}
					if (is != null) {
						is.close();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
	
	}
	
	//返回到历史中上一个可返回的网页
	public void doMygoBack(){
		// getGobackIndex itself chooses the detail view when it is showing, so the offset always
		// matches the view it is applied to; 999 means no move.
		if(frame_detail_showing==1){
			if(frame_detail.webView.canGoBack()){
				int gotoIndex=getGobackIndex();
				if(gotoIndex!=999){
					frame_detail.webView.goBackOrForward(gotoIndex);
				}
			}
		}else if(webView.canGoBack()){
			int gotoIndex=getGobackIndex();
			if(gotoIndex!=999){
				webView.goBackOrForward(gotoIndex);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
	    super.onSaveInstanceState(outState);
	    if (webView!=null){
            webView.saveState(outState);
	    }
	    
	    Util.WriteLog("fmad", "onSaveInstanceState:"+this.getTitle());
	}
	
	@Override
    public void onPause(){
	    super.onPause();
	    webViewState = new Bundle();
	    webView.saveState(webViewState);
	    Util.WriteLog("fmad", "onPause saveState:"+this.getTitle());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
	    super.onViewCreated(view, savedInstanceState);
	    String titleStr=this.getTitle();
	    this.initWebView(view);
	    
		if(this.webViewState!=null){
		    //此页面已显示过；
		    this.iRestoring=1;
		    webView.restoreState(this.webViewState);
		    Util.WriteLog("webViewState", titleStr+" restoreState webViewState!");
		}else if(savedInstanceState!=null){
            //从存档中恢复
            this.iRestoring=1;
            
            webView.restoreState(savedInstanceState);
            Util.WriteLog("webViewState", titleStr+" restoreState savedInstanceState!");
        }else{
            //从页面URL中载入
            if (canWebviewLoad==1){
    		        if(this.getTitle().equals("首页")){
    		            Util.WriteLog("debug", this.getTitle() +" create view load url");
    		        }
    		        
    		        String url=this.getURL();
    		        Util.WriteLog("debug", this.getTitle() +" create view load url:"+url );
    		        webView.loadUrl(url);
    		}
        }
	    
		Util.WriteLog("fmad", "onCreateWebView:"+titleStr);
		// Set last, so ShowInDetailPage and closeDetailPage work only after the view has been
		// created.
		fm = getChildFragmentManager();
		
	}
	
	/**
	 * Takes the view from layout, gives it the activity and both clients, and publishes it as the
	 * activity's firstWebView when initActivity is set. It then applies the cache mode chosen by
	 * EnableCache.
	 */
	private void initWebView(View v){
	    app=(leyoApp) getActivity().getApplication();
	    webView = (myWebView) v.findViewById(R.id.webView);
	    webView.myActivity=(MyActivity)getActivity();
	    webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        if(initActivity==true){
            ((MyActivity)getActivity()).firstWebView=webView;
        }
        
        WebSettings st=webView.getSettings();
        st.setJavaScriptEnabled(true);
        
        if(this.EnableCache==1){
            //定制缓存大小
            st.setAppCacheMaxSize(10*1024*1024);//设置缓存10M
            st.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // With caching on, cached copies are used even when stale, and the network is used
            // only when nothing is cached.
            st.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//有缓存存在时，则使用缓存，如果没有缓存，再使用网络资源
            st.setDomStorageEnabled(true);//设置可以DOM存储API
            st.setDatabaseEnabled(true);
            st.setAllowFileAccess(true);
            st.setAppCacheEnabled(true);
        }else{
            st.setRenderPriority(WebSettings.RenderPriority.HIGH);
            st.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭缓存
            st.setDomStorageEnabled(true);
            st.setDatabaseEnabled(true);
            st.setAllowFileAccess(true);
        }
        
        // Page scripts reach the myWebView object itself under the name "android".
        webView.addJavascriptInterface(this.webView, "android");
	}
	

	private Thread newThread;
	/**
	 * Set by the parent on a detail fragment; consumed once by onPageFinished, which resets it to
	 * 0.
	 */
	private int doClearHistory=0;
    
	/**
	 * The alert is shown with Util.alert and confirmed at once, so the page's script carries on;
	 * returning true suppresses the WebView's own alert dialog.
	 */
	public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
            final JsResult result) {
            Util.alert(view.getContext(), message);
            result.confirm();//点击alert的确定按钮
            return true;
        };
        
        //根据网页返回的title检查是否应该改为“真实”地址
        @Override
        public void onReceivedTitle(WebView view, String title){
            Util.WriteLog("debug", "title="+title);
            // A page whose title starts with this literal is replaced by the bundled
            // startPage.html.
            if(title.startsWith("无法找到该页")){
                view.loadUrl("file:///android_asset/startPage.html");
            }
        }
    }
	
	public class MyWebViewClient extends WebViewClient {
	    /**
	     * Confirms a download over mobile data. On "OK", StartOneTask reads mGameName and mGameID
	     * at click time, so another APK link tapped before then changes which name and id are
	     * used.
	     */
	    public void showAlertDialog(String tipText,final String url){
	        final CustomDialog.Builder builder = new CustomDialog.Builder(app.myActivity);
            builder.setMessage(tipText);
            builder.setTitle("提示");
            builder.setNegativeButton("取消",
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StartOneTask(url,mGameName,mGameID);
                        }
                    });
            builder.create().show();
	    }
	    
	    /**
	     * Builds length characters from a 36-symbol set; StartOneTask uses 5 of them as a
	     * file-name prefix so repeated downloads of one file do not collide.
	     */
	    public String getRandomString(int length){
	        String base="abcdefghijklmnopqrstuvwxyz0123456789";
	        Random random = new Random();
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < length; i++) {
	            int number = random.nextInt(base.length());
	            sb.append(base.charAt(number));
	        }
	        return sb.toString();
	    }
	    
	    //根据游戏ID获取ICON地址，如果在本地则返回本地路径，否则返回远程文件路径
	    public String getDownICONPath(String gameID){
	        String srcUrl = getResources().getString(R.string.app_server_path)+"/img/yxsc/"+ gameID + "/icon.png";
	        String lcase_url=srcUrl.toLowerCase();
            String localFilePath=BaseFragment_webView.tranUrlToFileName(lcase_url);
            String fullLocalFilePath=BaseFragment_webView.full_local_cache_dir+"/"+localFilePath;
            File fLocal=new File(fullLocalFilePath);
            if(!fLocal.exists()){
                BaseFragment_webView.getFileFromServer(srcUrl,fullLocalFilePath);
                //如果本地缓存中还无文件，返回绝对地址
                fullLocalFilePath=srcUrl;
            }
            
            return fullLocalFilePath;
	    }
	    
	    public void  StartOneTask(final String param_downUrl,final String gameName,final String gameid){
	         //去掉URL参数，?前的为真正下载地址
             int iUrlParamStart=param_downUrl.indexOf("?");
             String downUrl=param_downUrl;
             // Only a '?' after the first character is treated as the start of the query.
             if(iUrlParamStart>0){
                 downUrl = param_downUrl.split("[?]")[0];
             }
                
             //防重复，取文件随机名
             Util.WriteLog("debug","download:"+downUrl);
             String[] spStr = downUrl.split("/");   
             String down_fileName=this.getRandomString(5)+spStr[spStr.length - 1];
             
             String iconPath=getDownICONPath(gameid);
             DownloadTask downloadTask= new DownloadTask(downUrl, null,down_fileName,gameName,iconPath,gameid);
             if(DownloadTaskManager.getInstance(getActivity()).isExistsDB(downloadTask)){
                 //数据库中已存在此下载任务。
                 Toast.makeText(getActivity(), "该文件已存在下载中心，不能重复提交!！", Toast.LENGTH_LONG).show();
             }else{
                 Util.WriteLog("debug","添加下载任务："+downloadTask.showID());
                 DownloadTaskManager.getInstance(getActivity()).registerListener(downloadTask,
                         new DownloadNotificationListener(getActivity(),downloadTask));
                 
                 //添加完成下载后打开该文件的事件处理。
                 DownloadTaskManager.getInstance(getActivity()).registerListener(downloadTask,
                         new DownloadListener() {
                             @Override
                             public void onDownloadStart() {
                                 
                             }
     
                             @Override
                             public void onDownloadPause() {
     
                             }
     
                             @Override
                             public void onDownloadStop() {
     
                             }
     
                             @Override
                             public void onDownloadFail() {
     
                             }
     
                             @Override
                             public void onDownloadFinish(final DownloadTask p_task) {
                                 // The finish callback is not assumed to be on the UI thread, so
                                 // starting the install activity is posted to it.
                                 app.myActivity.runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Intent intent = new Intent();
                                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                     intent.setAction(Intent.ACTION_VIEW);
                                     Uri uri = Uri.fromFile(new File(p_task.getFileFullPath()));
                                     intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                     
                                     // When the system installer package is present the intent
                                     // targets its activity directly; otherwise the system picks a
                                     // handler for the APK MIME type.
                                     if(isAppInstalled(app.myActivity,"com.android.packageinstaller")){
                                         intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
                                     }
                                     
                                     startActivity(intent);
                                 }
                                 });
                             }
     
                             @Override
                             public void onDownloadProgress(int finishedSize, int totalSize, int speed) {
     
                             }
                         });
                 DownloadTaskManager.getInstance(getActivity()).startDownload(downloadTask);
                 ((MyActivity) getActivity()).adapter.notifyDataSetChanged();
                 
                 Toast.makeText(getActivity(), "已添加下载请求！", Toast.LENGTH_LONG).show();
             }
	    }
	    
	    /**
	     * Reads line by line and adds "\n" after each line, so a non-empty result always ends with
	     * a newline. An IOException simply ends reading and returns what was read so far.
	     */
	    public String convertToString(InputStream inputStream ){     
	        StringBuffer string = new StringBuffer();     
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	        try{
	            String line ;         
	            while((line = reader.readLine()) != null ){             
	                string.append(line + "\n");         
	             }     
	        }catch (IOException e){     
	        } 
	        return string.toString();     
	    }     
    	
	    //WebView的方法只能在UI线程中调用
	    private void loadUrlOnUiThread(final WebView v, final String url){
	        BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                v.loadUrl(url);
	            }
	        });
	    }

	    //将URL对应的页面内容读出来，检查是否存在特定的跳转代码段，如果存在则截取跳转地址并打开
	    public void LoadHttpData(final WebView v,final String urlString){
            boolean bSpecial_url=false;
            String special_url_list=getResources().getString(R.string.special_url_list);
            // The list resource is split on a literal '|'. An empty entry, from a leading or
            // doubled '|', matches every URL because indexOf("") is 0.
            String[] special_urls=special_url_list.split("\\|");
            for(String oneUrlKey:special_urls){
                if(urlString.indexOf(oneUrlKey)!=-1){
                    bSpecial_url=true;
                    break;
                }
            }
            
            if(bSpecial_url==false){
                loadUrlOnUiThread(v, urlString);
            }else{
                myHttpHelper helper=new myHttpHelper();
                HttpGet httpGet = new HttpGet(urlString);     
                HttpClient httpClient =  helper.getUrl_HttpClient(urlString);
                try {     
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int stateCode=httpResponse.getStatusLine().getStatusCode();
                    if(stateCode == 200){
                        HttpEntity responseEntity = httpResponse.getEntity();     
                        if(responseEntity != null){     
                            InputStream inputStream = responseEntity.getContent();     
                            String htmlContent = convertToString(inputStream);
                            if(htmlContent.startsWith("<script>location.href=\"")){
                                //应该直接打开新页面
                                urlS_shouldOverrideUrlLoading="";
                                String startFlag="<script>location.href=\"";
                                int iStartPos=htmlContent.indexOf(startFlag);
                                int iEndPos=htmlContent.indexOf("\"</script>");
                                if(iStartPos<0 || iEndPos<=0 || iEndPos<=iStartPos)
                                {
                                }else{
                                    String temStr=htmlContent.substring(iStartPos+startFlag.length(), iEndPos);
                                    urlS_shouldOverrideUrlLoading=temStr;
                                }
                                
                                BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(urlS_shouldOverrideUrlLoading.length()>0){
                                            // Dispatches on this fragment's webView field, not the
                                            // view passed in as v.
                                            shouldOverrideUrlLoading(webView,urlS_shouldOverrideUrlLoading);
                                        }else{
                                            Toast.makeText(getActivity(), "无效的目标页面跳转地址!", Toast.LENGTH_LONG).show();
                                        }
                                     }//end of run
                                });
                            }else{
                                loadUrlOnUiThread(v, urlString);
                            }
                        }
                    }else{
                        Util.WriteLog("error", "载入页面内容返回错误码："+stateCode);
                    }
                } catch (Exception e) {        
                    BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "载入目标页面异常，请检查网络是否正常!", Toast.LENGTH_LONG).show();
                        }
                    });
                    
                    Util.WriteLog("error", "载入页面["+urlString+"]异常："+ e.getMessage());
                } finally {
                    // Runs on success and on failure alike, so each call's client is shut down.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
	    
        /**
         * flag1 and flag2 are regular expressions. Example: "name=abc&gameid=12" split on "&" and
         * "=" gives {name=abc, gameid=12}. A part with no '=' maps to "", a repeated key keeps its
         * last value, and insertion order is kept.
         */
        public Map<String,String> splitStringToMap(String textStr,String flag1,String flag2){
            Map<String,String> map = new LinkedHashMap<String, String>();
            String[] temp = textStr.split(flag1);
            for(int i= 0; i<temp.length; i++){
               String[] arr = temp[i].split(flag2);
               map.put(arr[0], arr.length > 1 ? arr[1] : "");
           }
            return map;
        }
	    
		/**
		 * Checks run in order and the first match wins. The method always returns true, so the
		 * WebView never navigates on its own; ordinary pages come back through LoadHttpData. While
		 * openDetailPage is 1, any URL that is not the payment result goes to the detail page, and
		 * the flag is then cleared.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
		        Util.WriteLog("debug", "shouldOverrideUrlLoading:"+url);
		        
			if(url.startsWith("connect://result?opt=pay")){
				// The payment result link is replaced by the server's p3.asp page in this view.
				webView.loadUrl(getResources().getString(R.string.app_server_path)+"/p3.asp");
			}else if(webView.openDetailPage==1){
			    ShowInDetailPage(url);
			    webView.openDetailPage=0;
			}else if(url.contains("dowhat=playvideo")){
			    HashMap<String, String> params=myHttpHelper.parseParams(url);
				// With playMode "1" the URL is opened by an external viewer, using the URL-decoded
				// "type" parameter as MIME type when present. With "2" the decoded PlayUrl opens
				// in myVideoActivity.
				if(params!=null){
					String playMode=params.get("playMode");
					if(playMode.equals("1")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						String type = params.get("type");
						if(type.length()>0){
						    String temType="";
						    try {
								temType = URLDecoder.decode(type,"UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						    intent.setDataAndType(uri, temType);
						}
						startActivity(intent);
					}else if(playMode.equals("2")){
						//play use myVideoView
						String PlayUrl=params.get("PlayUrl");
						String newUrl="";
						try {
							newUrl = URLDecoder.decode(PlayUrl,"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						if(newUrl.length()>0){
							Intent intent = new Intent(getActivity(), myVideoActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("urlAddr", newUrl);
							getActivity().startActivity(intent);
						}
					}
				}
			}else if(url.startsWith("tabjump://2_")){
				String newUrl=url.replaceAll("tabjump://2_", getResources().getString(R.string.app_server_path)+"/");
				
				((MyActivity)app.myActivity).mIndicator.setCurrentItem(1);
				BaseFragment_webView frame=(BaseFragment_webView) ((MyActivity)app.myActivity).adapter.getItem(1);
				frame.closeDetailPage();
				frame.webView.loadUrl(newUrl);
			}else if(url.contains("login://usewx")){
			    BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((leyoApp)getActivity().getApplicationContext()).tencentAgent.login_use_WX(getActivity(),webView,getResources().getString(R.string.app_server_path)+"/leyo_app/applogin.asp");    
                     }
                });
			    
			}else if(url.contains("login://useqq")){
			    BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						((leyoApp)getActivity().getApplicationContext()).tencentAgent.login_use_QQ(getActivity(),webView,getResources().getString(R.string.app_server_path)+"/leyo_app/applogin.asp");
                     }
                });
			}else if(url.contains("clear://")){
			    // true also removes the cache files on disk, not only the in-memory cache.
			    webView.clearCache(true);
			}else if(url.contains("fullscreen://")){
			    //跳转到全屏显示模式
			    Intent intent = new Intent(getActivity(), fullScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("urlAddr", getResources().getString(R.string.app_server_path)+"/full.asp");
                intent.putExtra("CurrIndex", 2);
                getActivity().startActivity(intent);
			}
			else if(url.contains("share://toqq_friends")){
                BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((leyoApp)getActivity().getApplicationContext()).tencentAgent.shareInfoToQQ_friends(getActivity());
                         
                     }
                });
                
            }else if(url.contains("share://toqq_qzone")){
                BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        ((leyoApp)getActivity().getApplicationContext()).tencentAgent.shareToQzone(getActivity());
                        
                     }
                });
            }
			else if(url.contains("share://wxshare_tofriend")){
                BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((leyoApp)getActivity().getApplicationContext()).tencentAgent.WXShareApp(1);
                         
                     }
                    });
		    }else if(url.contains("share://wxshare_topyq")){
                BaseFragment_webView.this.getActivity().runOnUiThread(new Runnable() {
    			    @Override
    			    public void run() {
    			    ((leyoApp)getActivity().getApplicationContext()).tencentAgent.WXShareApp(2);
                         
                      }
                    });
				}
			else if(url.startsWith("retry://")){
				// Reloads errPageUrl, the last ordinary link or last failing URL.
				view.loadUrl(errPageUrl);
				Log.e("debug","重试载入错误页");
			}else if(url.startsWith("startPage://")){
				view.loadUrl(getURL());
				Log.e("debug","重试载入首页");
			}else if(!url.contains(".apk?")){
				//其它需要打开的页面
				iRestoring=0;
				
			    errPageUrl=url;
				new Thread(new LoadDataHandler(url)).start(); // 开启线程 
                
				Util.WriteLog("debug", "准备从互联网载入："+url);
			}else{
			    //进行APK的下载
                int start = url.indexOf("?");  
                // The name and game id are kept in fields because the mobile-data dialog reads
                // them later, when it is clicked.
                String params = url.substring(start + 1);
                Map<String,String> temmap=splitStringToMap(params,"&","=");
                mGameName=temmap.get("name");
                mGameID=temmap.get("gameid");
            
                //判断当前网络可用性
                int iNetState=MyActivity.isNetworkAvailable(getActivity());
                // State 0 stops with a "network unavailable" toast. State 1, mobile data per the
                // dialog text, asks first. Any other value downloads at once.
                if(iNetState==0){
                    Toast.makeText(getActivity(), "网络不可用!!！", Toast.LENGTH_LONG).show();
                }else if(iNetState==1){
                    //移动网络状态下，是否要弹出提示框
                    showAlertDialog("当前网络为移动网络，确认要继续下载文件吗？",url);
                }else{
                    //开始处理单个下载任务
                    StartOneTask(url,mGameName,mGameID);
                }
			}

			// Returning true for every URL keeps all navigation under this method's control.
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon){
		    Util.WriteLog("debug", "onPageStarted:"+ url);
		    // Created only when no dialog exists, so consecutive page starts do not stack dialogs;
		    // the view stays disabled until the page finishes or fails.
		    if(progressDialog==null){
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(BaseFragment_webView.this.getTitle()+" 数据加载中，请稍后。。。");
				progressDialog.show();
				webView.setEnabled(false);
			}
		    super.onPageStarted(view, url, favicon);
		}
		
		 @Override
		 public void onReceivedSslError(WebView view, SslErrorHandler handler,
		 SslError error) {
		     Util.WriteLog("debug", "onReceivedSslError");
		     // Cancelling aborts any load that fails certificate checks.
		     handler.cancel();
		 }

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog field is set to null only after dismiss, so the next onPageStarted can
			// create a new one.
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				//在dismiss之后才能把dialog对象置空
				progressDialog=null;
				webView.setEnabled(true);
			}
			
			// Clearing here, after the first page has finished, leaves that page as the only
			// history entry.
			if(doClearHistory==1){
			        doClearHistory=0;
			        webView.clearHistory();
			}
			
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("debug", "onReceivedError:" + failingUrl);
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog=null;
				webView.setEnabled(true);
			}
			
			if(!failingUrl.endsWith(".apk")){
    			Util.WriteLog("debug", "onReceivedError:" + failingUrl);
    			errPageUrl=failingUrl;
    			view.loadUrl("file:///android_asset/error.html");
			}
			
		}
		
		@Override  
	    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		        WebResourceResponse resp = null;
		        String lcase_url=url.toLowerCase();
			if((lcase_url.contains("www.site-one.example"))||(lcase_url.contains("www.site-two.example"))){
        		   boolean bRet=true;
        		   // Default MIME type, kept for .jpg files; .png switches it to image/png.
        		   String mimeType="image/jpeg";
        		   if(lcase_url.endsWith(".png")){
        			   mimeType="image/png";
        			   bRet=false;
        		   }
        		   
        		   if(lcase_url.endsWith(".jpg")){
     			   bRet=false;
	       		   }
	        	    if(bRet){
	        	    	resp = null;
	        	    }else{
	        	    	String localFilePath=BaseFragment_webView.tranUrlToFileName(lcase_url);
	        	    	File buffDir=new File(BaseFragment_webView.full_local_cache_dir);
	        	    	if(buffDir.exists()==false){
	        	    	    // The cache folder is created on demand before the first file is
	        	    	    // written into it.
	        	    	    buffDir.mkdirs();
	        	    	}
	        	    	
	        	    	String fullLocalFilePath=BaseFragment_webView.full_local_cache_dir+"/"+localFilePath;
	        	    	File localFile=new File(fullLocalFilePath);
	        	    	if(!localFile.exists()){
	        	    	    BaseFragment_webView.getFileFromServer(url, fullLocalFilePath);
	        	    	}else{
	        	    	    try {
    						InputStream localCopy = new FileInputStream(localFile);
    						resp = new WebResourceResponse(mimeType, "UTF-8", localCopy);
    					    } catch (IOException e) {
                            e.printStackTrace();
    					    }
        	    	}
	        	    }
		}else{
			Util.WriteLog("error", "站外网址："+url);

			String logUrl=app.myActivity.getResources().getString(R.string.app_server_path_unsafe)+"/leyo_app/log.asp";
			Map<String, String> params = new HashMap<String, String>();
			params.put("logType", "popupAd");
			params.put("logMsg", url);
		    myHttpHelper.HttpXmlClient.post(logUrl,params);
		    if(lcase_url.contains(".popupad.")){
		        //对弹出广告进行限制
		        try {
		            // Returning a response with no data means the WebView does not fetch this
		            // resource from the network.
		            resp = new WebResourceResponse(null, null, null);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }
		}

		return resp;
	    }
		
		/**
		 * Carries one URL onto a new thread for LoadHttpData; exceptions are only printed.
		 */
		class LoadDataHandler implements Runnable {
            private String urlStr;
            public LoadDataHandler(String url){
                urlStr=url;
            }
            
            @Override
            public void run() {
                try{
                    LoadHttpData(webView,urlStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's own root layout parameters are not applied;
		// saving is enabled so the view takes part in state saving.
		View view = inflater.inflate(R.layout.fragment, null, false);
		view.setSaveEnabled(true);
		return view;
	}
}
