/*
 * Shows a WechatTask's url in a CommonWebFragment with ads enabled and connects the share button
 * to a WechatTaskShareListener for the same task. launch sends the task as a Serializable extra
 * under "wechat_task_info".
 */
package com.bk.android.time.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bk.android.time.entity.WechatTask;
import com.bk.android.time.ui.BaseAppActivity;
import com.bk.android.time.ui.fragment.CommonWebFragment;
import com.didizq.R;

/**
 * description：微信任务详情
 */
public class WechatTaskDetailActivity extends BaseAppActivity {

    public static void launch(Context context, WechatTask wechatTask){
        Intent intent = new Intent(context,WechatTaskDetailActivity.class);
        intent.putExtra("wechat_task_info",wechatTask);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatTask wechatTask =  (WechatTask) getIntent().getSerializableExtra("wechat_task_info");
        // If the intent carries no task, the activity closes before any layout is set and nothing
        // further runs.
        if(wechatTask == null){
            finish();
            return;
        }
        setTitle(R.string.tag_task_detail);
        setContentView(R.layout.uniq_wechat_task_detail_lay);

        CommonWebFragment commonWebFragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        // The fragment reads the url from its "extra_name_url" argument, and it is placed into
        // R.id.webView, which exists only after setContentView above.
        bundle.putString("extra_name_url",wechatTask.getUrl());
        commonWebFragment.setArguments(bundle);
        commonWebFragment.setAdEnabled(true);
        getSupportFragmentManager().beginTransaction().add(R.id.webView,commonWebFragment).commit();

        findViewById(R.id.share_btn).setOnClickListener(new WechatTaskShareListener(this,wechatTask));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
