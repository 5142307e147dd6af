package renn.miniram.friendlay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import renn.miniram.gaf.base.BaseActivity;

/**
 * Shows the terms or the privacy page of the web server: the title comes in the "rule_title"
 * extra, the page address in "url".
 */
public class RuleActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule1);
		((TextView) findViewById(R.id.rule1_title)).setText(getIntent().getStringExtra("rule_title"));
		findViewById(R.id.rule1_back).setOnClickListener(this);
		WebView webview = (WebView) findViewById(R.id.rule_1_webview);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
