// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/** List rows built in code: title, state text with percent, progress bar. */
public class DownloadingAdapter extends ArrayAdapter<DownloadTask> {

    private static final class Row {
        TextView title;
        TextView state;
        ProgressBar bar;
    }

    /** resource is not used (rows are built in code). */
    public DownloadingAdapter(Context context, int resource, List<DownloadTask> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = convertView != null && convertView.getTag() instanceof Row
                ? (Row) convertView.getTag() : null;
        View view = convertView;
        if (row == null) {
            Context ctx = getContext();
            int pad = (int) (8 * ctx.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(ctx);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad);
            row = new Row();
            row.title = new TextView(ctx);
            row.title.setTextSize(16);
            row.state = new TextView(ctx);
            row.state.setTextSize(13);
            row.bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            row.bar.setMax(100);
            layout.addView(row.title);
            layout.addView(row.state);
            layout.addView(row.bar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setTag(row);
            view = layout;
        }
        DownloadTask task = getItem(position);
        int percent = Math.max(0, Math.min(100, task.getPercent()));
        DownloadState state = task.getDownloadState();
        row.title.setText(task.getTitle());
        String text = stateText(getContext(), state);
        row.state.setText(state == DownloadState.FINISHED ? text : text + "  " + percent + "%");
        row.bar.setProgress(state == DownloadState.FINISHED ? 100 : percent);
        row.bar.setVisibility(state == DownloadState.FINISHED ? View.GONE : View.VISIBLE);
        return view;
    }

    /** Text of a state from the app's strings (download_initial, download_downloading, ...). */
    static String stateText(Context context, DownloadState state) {
        String name;
        switch (state) {
            case DOWNLOADING: name = "download_downloading"; break;
            case PAUSE: name = "download_paused"; break;
            case FAILED: name = "download_failed"; break;
            case FINISHED: name = "download_finished"; break;
            default: name = "download_initial"; break;
        }
        return Res.getInstance(context).getString(name);
    }
}
