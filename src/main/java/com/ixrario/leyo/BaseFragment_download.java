/*
 * Fragment showing download tasks in two tabs, one for tasks in progress and one for finished
 * tasks, both lists fetched from the shared DownloadTaskManager when the view is created. Tapping
 * a row pauses, resumes or opens the task's file, depending on its state. Long-pressing a row asks
 * for confirmation before deleting the task and its file. Each unfinished task gets a
 * MyDownloadListener that updates the task and refreshes the adapters on the UI thread; when a
 * task finishes it moves to the finished adapter, its file is opened and a background thread
 * reports the download to the server.
 */
package com.ixrario.leyo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zxt.download2.DownloadListener;
import com.zxt.download2.DownloadNotificationListener;
import com.zxt.download2.DownloadOpenFile;
import com.zxt.download2.DownloadState;
import com.zxt.download2.DownloadTask;
import com.zxt.download2.DownloadTaskManager;
import com.zxt.download2.DownloadingAdapter;
import com.zxt.download2.Res;

import static com.ixrario.leyo.RequestParams.isAppInstalled;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("NewApi")
public class BaseFragment_download  extends BaseFragment {
	/**
	 * Intent extra read in onCreateView to pick the first tab; when it is absent or false, the
	 * in-progress tab shows.
	 */
	public static final String DOWNLOADED = "isDownloaded";

	private static final String TAG = "dyooDebug";
	DownloadingAdapter mDownloadingAdapter;
	DownloadingAdapter mDownloadedAdapter;
	private ListView mDownloadingListView;
	private ListView mDownloadedListView;
	private Button mDownloadingBtn;
	private Button mDownloadedBtn;
	/**
	 * Both lists come from the manager and are passed to the adapters; deleteFile_task removes
	 * from them by index before notifying the matching adapter.
	 */
	List<DownloadTask> mDownloadinglist;
	List<DownloadTask> mDownloadedlist;

	private Context mContext = null;
	leyoApp app = null;
	
	/**
	 * Applied in onViewCreated, which runs after onCreateView, so this value replaces the tab
	 * chosen from the intent extra.
	 */
	public boolean showTab_isDownloaded = false; 

	/**
	 * The app object supplies the activity used for dialogs and UI-thread posts, and the channel
	 * and device ids sent by update_downCount.
	 */
	public BaseFragment_download(leyoApp _app) {
		this.app = _app;
	}

	public void onViewCreated(View view, Bundle b)
	  {
		super.onViewCreated(view, b);
		this.toggleView(showTab_isDownloaded);
	  }
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * indexNum is a position in mDownloadinglist, so it must still match that list when called
	 * later from a dialog; the task is resumed and then given a notification listener.
	 */
	public void continueListViewTask(int indexNum)
	{

		DownloadTask task = mDownloadinglist.get(indexNum);
		DownloadTaskManager.getInstance(mContext).continueDownload(task);
		DownloadTaskManager 
                    .getInstance(getActivity()).registerListener(
                            task,
                            new DownloadNotificationListener(getActivity(), task));
		
	}
	/**
	 * iType 0 targets the in-progress list and adapter, 1 the finished ones, and any other value
	 * does nothing. For example, iType 1 with index 2 deletes the third finished task's record and
	 * file through the manager, then drops that row so the following rows shift up. The index is
	 * read twice before the remove, so the order of these steps matters.
	 */
	private void deleteFile_task(int iType,int iSelectItemIndex)
	{
		List<DownloadTask> oplist =null;
		if(iType==0)
		{
			oplist=mDownloadinglist;
		}
		if(iType==1)
		{
			oplist=mDownloadedlist;
		}
		if(oplist!=null)
		{
			Toast.makeText(mContext,
	                Res.getInstance(mContext).getString("download_deleted_task_file_ok"),
	                Toast.LENGTH_LONG).show();
			DownloadTaskManager.getInstance(mContext).deleteDownloadTask(
					oplist.get(iSelectItemIndex));
			DownloadTaskManager.getInstance(mContext).deleteDownloadTaskFile(
					oplist.get(iSelectItemIndex));
			oplist.remove(iSelectItemIndex);
			if(iType==0)
			{
				mDownloadingAdapter.notifyDataSetChanged();
			}
			else
			{
				mDownloadedAdapter.notifyDataSetChanged();
			}
		}
		
	}
	/**
	 * Confirming runs deleteFile_task or continueListViewTask with the given list type and index,
	 * chosen by doWhat; cancelling only dismisses. The dialog is built on app.myActivity, so app
	 * must not be null.
	 */
	public void showAlertDialog(final String doWhat,final String tipText,final int iType,final int iSelectItemIndex) {
			{
		        CustomDialog.Builder builder = new CustomDialog.Builder(app.myActivity);
		        builder.setMessage(tipText);
		        builder.setTitle("提示");
		        builder.setNegativeButton("取消",
		                new android.content.DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        dialog.dismiss();
		                    }
		
		                });
		        builder.setPositiveButton("确定",
		                new android.content.DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        dialog.dismiss();
		                        if(doWhat=="deleteTaskFile")
		                        {
		                        	deleteFile_task(iType,iSelectItemIndex);
		                        }
		                        if(doWhat=="continueDown")
		                        {
		                        	continueListViewTask(iSelectItemIndex);
		                        }
		                        
		                    }
		                });
		        builder.create().show();
			}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so no layout params from the container are applied.
		View view = inflater.inflate(R.layout.download_list, null, false);

		// mContext is first set here, so toggleView, deleteFile_task and the listeners all depend
		// on onCreateView having run.
		mContext = getActivity();
		Util.WriteLog("debug", "frame context:" + mContext.toString());
		// View ids are looked up by name through Res at runtime.
		mDownloadingBtn = (Button) view.findViewById(Res.getInstance(mContext)
				.getId("buttonDownloading"));
		mDownloadedBtn = (Button) view.findViewById(Res.getInstance(mContext)
				.getId("buttonDownloaded"));

		mDownloadedBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleView(true);
			}
		});
		mDownloadingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleView(false);
			}
		});

		mDownloadingListView = (ListView) view.findViewById(Res.getInstance(
				mContext).getId("downloadingListView"));
		mDownloadedListView = (ListView) view.findViewById(Res.getInstance(
				mContext).getId("downloadedListView"));
		// Both list views must already be found, because toggleView changes their visibility.
		toggleView(this.getActivity().getIntent().getBooleanExtra(DOWNLOADED, false));

		mDownloadedlist = DownloadTaskManager.getInstance(mContext)
				.getFinishedDownloadTask();
		mDownloadedAdapter = new DownloadingAdapter(mContext, 0, mDownloadedlist);
		mDownloadedListView.setAdapter(mDownloadedAdapter);

		mDownloadedListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Util.WriteLog(TAG, "position" + position+" mDownloadedlist"+mDownloadedlist.size());
						onDownloadFinishedClick(mDownloadedlist.get(position));
					}
				});
		// Type 1 deletes from the finished list; returning true consumes the press so no click
		// follows.
		mDownloadedListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					 final int position, long id) {
				showAlertDialog("deleteTaskFile","您确定要删除该任务和游戏文件吗?",1,position);
				return true;
			}
		});

		mDownloadinglist = DownloadTaskManager.getInstance(mContext)
				.getDownloadingTask();
		mDownloadingAdapter = new DownloadingAdapter(mContext, 0, mDownloadinglist);
		mDownloadingListView.setAdapter(mDownloadingAdapter);

		mDownloadingListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final DownloadTask task = mDownloadinglist
								.get(position);
						// DOWNLOADING pauses, FAILED and PAUSE resume, INITIALIZE is ignored and
						// FINISHED opens the file.
						switch (task.getDownloadState()) {
						case DOWNLOADING:
							// pause
							Util.WriteLog(TAG, "DOWNLOADING pause "
									+ task.getFileName());
							DownloadTaskManager.getInstance(mContext)
									.pauseDownload(task);
							break;
						// No break here, so a failed task takes the same resume path as a paused
						// one.
						case FAILED:

						case PAUSE:
							// continue
							int iNetState=MyActivity.isNetworkAvailable(getActivity());
							if(iNetState==0)
							{
								Toast.makeText(getActivity(), "网络不可用!!！", Toast.LENGTH_LONG).show();
							}
							else if(iNetState == 1)
							{
								showAlertDialog("continueDown","当前网络为移动网络，确认要继续下载文件吗？",0,position);
							}else
							{
								continueListViewTask(position);
							}
								
							break;
						case INITIALIZE:
							break;
						case FINISHED:
							onDownloadFinishedClick(task);
						}
					}
				});
		mDownloadingListView
        .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
				DownloadTask task = mDownloadinglist.get(position);
				// Tasks still initializing cannot be deleted; the press is consumed without
				// showing a dialog.
				if (!task.getDownloadState().equals(DownloadState.INITIALIZE)) {
					showAlertDialog("deleteTaskFile","您确定要删除该任务和游戏文件吗?",0,position);
				}
                return true;
            }
        });

		// Each unfinished task is marked PAUSE and given a listener, so rows show as resumable and
		// later progress reaches this fragment's adapters.
		for (DownloadTask task : mDownloadinglist) {
			if (!task.getDownloadState().equals(DownloadState.FINISHED)) {
				task.setDownloadState(DownloadState.PAUSE);
				addListener(task);
			}

		}

		return view;
	}

	public void addListener(final DownloadTask task) {
		// set listener
		MyDownloadListener ls = new MyDownloadListener(task);

		DownloadTaskManager.getInstance(mContext).registerListener(task, ls);
	}

	/**
	 * Callbacks may arrive off the UI thread, so each one updates the held task directly and posts
	 * only the adapter work through runOnUiThread.
	 */
	public class MyDownloadListener implements DownloadListener {
		private DownloadTask task;

		public MyDownloadListener(DownloadTask downloadTask) {
			task = downloadTask;
		}

		@Override
		public void onDownloadFinish(DownloadTask p_task) {
			Log.d(TAG, "onDownloadFinish");
			// Updates the task held at registration, taking only the finished size from the task
			// passed to the callback.
			task.setDownloadState(DownloadState.FINISHED);
			task.setFinishedSize(p_task.getFinishedSize());
			task.setPercent(100);

			app.myActivity.runOnUiThread(new Runnable() {
				public void run() {
					mDownloadingAdapter.notifyDataSetChanged();
					// Moves the task from the in-progress adapter to the finished one, then opens
					// its file, and counts the download on a new thread because update_downCount
					// does blocking network I/O.
					mDownloadedAdapter.add(task);
					mDownloadingAdapter.remove(task);
					onDownloadFinishedClick(MyDownloadListener.this.task);
					new Thread(new DownloadCounter(MyDownloadListener.this.task.getGameID())).start();
				}
			});

		}

		@Override
		public void onDownloadStart() {			
			task.setDownloadState(DownloadState.INITIALIZE);
			app.myActivity.runOnUiThread(new Runnable() {
				public void run() {
					mDownloadingAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onDownloadPause() {			
			task.setDownloadState(DownloadState.PAUSE);
			app.myActivity.runOnUiThread(new Runnable() {
				public void run() {
					mDownloadingAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onDownloadStop() {			
			task.setDownloadState(DownloadState.PAUSE);
			app.myActivity.runOnUiThread(new Runnable() {
				public void run() {
					mDownloadingAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onDownloadFail() {
			task.setDownloadState(DownloadState.FAILED);
			app.myActivity.runOnUiThread(new Runnable() {
				public void run() {
					mDownloadingAdapter.notifyDataSetChanged();
				}
			});
		}

		public void onDownloadProgress(int finishedSize, int totalSize,
				int speed) {
			task.setDownloadState(DownloadState.DOWNLOADING);
			task.setFinishedSize(finishedSize);
			task.setTotalSize(totalSize);
			
			// Computed in float so finishedSize * 100 cannot overflow int for large files; the
			// cast truncates, so 999 of 1000 gives 99, not 100.
			task.setPercent((int) ((float) finishedSize * 100 / totalSize));
			task.setSpeed(speed);
						
			app.myActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mDownloadingAdapter != null)
						mDownloadingAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Runs update_downCount on its own thread; any exception is printed and swallowed, so the
	 * thread simply ends.
	 */
	public class DownloadCounter implements Runnable {
		private String gameid;
		
		public DownloadCounter(String _gameid) {
			gameid = _gameid;	
		}
		public void run() {
			try {
				update_downCount(gameid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	/**
	 * true highlights the right tab and shows the finished list; false does the reverse. Needs the
	 * views and mContext set in onCreateView.
	 */
	public void toggleView(boolean isShowDownloaded) {
		if (isShowDownloaded) {
			mDownloadedBtn.setBackgroundResource(Res.getInstance(mContext)
					.getDrawable("download_right_tab_selected"));
			mDownloadingBtn.setBackgroundResource(Res.getInstance(mContext)
					.getDrawable("download_left_tab"));
			mDownloadedListView.setVisibility(View.VISIBLE);
			mDownloadingListView.setVisibility(View.GONE);
		} else {
			mDownloadedBtn.setBackgroundResource(Res.getInstance(mContext)
					.getDrawable("download_right_tab"));
			mDownloadingBtn.setBackgroundResource(Res.getInstance(mContext)
					.getDrawable("download_left_tab_selected"));
			mDownloadedListView.setVisibility(View.GONE);
			mDownloadingListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The path is the task's directory plus "/" plus its file name. A null intent from openFile is
	 * treated as a missing file and only shows a toast. When the system package installer app is
	 * present, the intent is aimed explicitly at its install activity.
	 */
	public void onDownloadFinishedClick(DownloadTask task) {
		Util.WriteLog(TAG, task.getFilePath() + "/" + task.getFileName());
		Intent intent = DownloadOpenFile.openFile(task.getFilePath() + "/"
				+ task.getFileName());
		if (intent == null) {
			Toast.makeText(mContext,
					R.string.download_file_not_exist,
					Toast.LENGTH_LONG).show();
			return;
		} else {

			if ((app!=null) &&
				(isAppInstalled(app.myActivity, "com.android.packageinstaller"))) {
				intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
			}
			mContext.startActivity(intent);
		}
	}
	/**
	 * Blocking GET to the server's counter page with the game, channel and device ids; the result
	 * is only logged. The finally block shuts down this call's client whether the request succeeds
	 * or throws.
	 */
	public void update_downCount(String gameid)
	{
		String  urlString = getResources().getString(R.string.app_server_path)+"/leyo_app/downCounter.asp?gameID="+gameid+"&chlNum="+this.app.userComeFrom+"&dvid="+this.app.deviceID;
	    HttpGet httpGet = new HttpGet(urlString);              
		HttpClient httpClient=new DefaultHttpClient(); 		
	     
	     try {	    	   
			HttpResponse response = httpClient.execute(httpGet);
			int stateCode = response.getStatusLine().getStatusCode();

			if (stateCode == HttpStatus.SC_OK) {
				Util.WriteLog("debug","更新用户下载游戏次数成功!");
			} else {
				Util.WriteLog("debug","更新用户下载游戏次数失败："+stateCode);
			}          	    	   
		} catch(Exception e) {
			e.printStackTrace();
	    	Log.e("debug","载入页面["+urlString+"]异常："+e.getMessage());       	   
	    } finally {
			httpClient.getConnectionManager().shutdown();
	    }
	}
}
