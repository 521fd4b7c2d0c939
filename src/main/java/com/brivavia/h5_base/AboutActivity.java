/*
 * Shows the About screen: after ButterKnife binds the header and version views, it sets the title,
 * reveals the left back icon, fills in the app's version name, and makes that icon close the
 * screen.
 */
package com.brivavia.h5_base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.header_left)
    ImageView headerBack;//左侧返回按钮
    @BindView(R.id.header_title)
    TextView headerTitle;//标题
    @BindView(R.id.header_right)
    ImageView headerRight;//右侧按钮
    @BindView(R.id.about_version)
    TextView aboutVersion;//版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_about);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout and the required-view lookups fail without it.
        ButterKnife.bind(this);
        headerTitle.setText("关于我们");
        headerBack.setVisibility(View.VISIBLE);
        aboutVersion.setText("版本:" + AppUtils.getAppVersionName());

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
