/*
 * Reads every stored request when the screen is created and shows each as a plain text row in the
 * lvNetworks list. The rows are built once and aren't refreshed while the screen stays open.
 */
package com.ixvoro.android.netmonitor.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvoro.android.netmonitor.db.NetMonitorDbHelper;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;
import com.ixvoro.android.twinkle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络监控首页：按地址列出记录的请求（最新的在前）
 */
public class NetMonitorHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netmonitor_home);
        List<String> rows = new ArrayList<>();
        NetMonitorDbHelper db = NetMonitorDbHelper.getInstance();
        for (String url : db.getUrls()) {
            // One query runs per stored URL, so rows are grouped by URL in getUrls order and,
            // within each group, ordered by requestTime as requested. Each row reads like "GET 200
            // 35ms", with the full URL on a second line.
            for (NetMonitorModel m : db.queryNetworks(null, null, url, "requestTime", "降序")) {
                rows.add(m.method + " " + m.status + " " + m.costTime + "ms\n" + m.url);
            }
        }
        ((ListView) findViewById(R.id.lvNetworks)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
