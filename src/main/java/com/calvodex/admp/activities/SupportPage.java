/*
 * Builds a support screen whose rows open web pages in whatever app handles a view intent, plus a
 * popup listing toll-free numbers. onCreate binds the rows, appends the contact address and the
 * application's build number to their labels, and sets up the popup. It then routes every link row
 * through one click listener keyed on view id. The back button and the system back key both go
 * through BackClickListener with the home page class name, so both leave the screen the same way.
 */
package com.calvodex.admp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.BaseActivity;

import com.calvodex.admp.listener.BackClickListener;

import com.calvodex.admp.AdmpApplication;
import com.calvodex.admp.R;

import app.network.ActionMenuPopup;

public class SupportPage extends BaseActivity {
	Activity activity;
	RelativeLayout sendEmailLayout;
	RelativeLayout forumsLayout;
	RelativeLayout buyNowLayout;
	RelativeLayout getQuoteLayout;
	RelativeLayout pricingLayout;
	RelativeLayout requestFeatureLayout;
	RelativeLayout documentsLayout;
	RelativeLayout knowledgeBaseLayout;
	RelativeLayout faqLayout;
	RelativeLayout howToLayout;
	RelativeLayout featuresLayout;
	RelativeLayout testimonialsLayout;
	RelativeLayout tollFreeLayout;
	RelativeLayout emailLayout;
	RelativeLayout supportPageLayout;
	ImageView liveChatImage;

	TextView emailText;
	TextView buildNumberText;

	Button backButton;
	
	/**
	 * Public handle to the popup created in setupTollFreePopup.
	 */
	public ActionMenuPopup tollFreePopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_page);
		
		activity = this;

		backButton = (Button) findViewById(R.id.backbutton);

		sendEmailLayout = (RelativeLayout) findViewById(R.id.sendEmailLay);
		forumsLayout = (RelativeLayout) findViewById(R.id.forumsLay);
		buyNowLayout = (RelativeLayout) findViewById(R.id.buyNowLay);
		getQuoteLayout = (RelativeLayout) findViewById(R.id.getQuoteLay);
		pricingLayout = (RelativeLayout) findViewById(R.id.pricingLay);
		requestFeatureLayout = (RelativeLayout) findViewById(R.id.requestFeatureLay);
		documentsLayout = (RelativeLayout) findViewById(R.id.documentsLay);
		knowledgeBaseLayout = (RelativeLayout) findViewById(R.id.knowledgeBaseLay1);
		faqLayout = (RelativeLayout) findViewById(R.id.faqLay);
		howToLayout = (RelativeLayout) findViewById(R.id.howToLay);
		featuresLayout = (RelativeLayout) findViewById(R.id.featuresLay);
		testimonialsLayout = (RelativeLayout) findViewById(R.id.testimonialsLay);
		tollFreeLayout = (RelativeLayout) findViewById(R.id.tollFreeLay);
		emailLayout = (RelativeLayout) findViewById(R.id.emailLay);
		emailText = (TextView) findViewById(R.id.email);
		liveChatImage = (ImageView) findViewById(R.id.liveChat);
		buildNumberText = (TextView) findViewById(R.id.buildNumber);
		supportPageLayout = (RelativeLayout) findViewById(R.id.supportPage);
		supportPageLayout = (RelativeLayout) findViewById(R.id.supportPage);
		
		// Appends to whatever text the layout already gave the label instead of replacing it.
		emailText.setText(emailText.getText() + " support@vendor.example");
		// The build number is turned into text with String.valueOf and then appended after a space
		// to the label's existing text.
		String buildNumber = String.valueOf(((AdmpApplication)getApplication()).getBuildNumber());
		buildNumberText.setText(buildNumberText.getText() + " " + buildNumber);
		
		// Needs supportPageLayout and tollFreeLayout already bound, which the lookups above
		// ensure.
		setupTollFreePopup();
		
		OnClickListener linksClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each handled id maps to one fixed page; an id with no case falls through and
				// nothing opens.
				int id = v.getId();
				switch (id) {
				case R.id.sendEmailLay:
					openUrl("http://www.vendor.example/products/request-support.html");
					break;
					
				case R.id.forumsLay:
					openUrl("http://forums.vendor.example/portal/en/community?src=product");
					break;
					
				case R.id.buyNowLay:
					openUrl("http://store.vendor.example/?src=product");
					break;
					
				case R.id.getQuoteLay:
					openUrl("http://www.vendor.example/products/get-quote.html?src=product");
					break;
					
				case R.id.pricingLay:
					openUrl("http://www.vendor.example/products/pricing-details.html?src=product");
					break;
					
				case R.id.requestFeatureLay:
					openUrl("http://www.vendor.example/products/need-features.html");
					break;
					
				case R.id.documentsLay:
					openUrl("http://www.vendor.example/products/document.html");
					break;
					
				case R.id.knowledgeBaseLay1:
					openUrl("http://www.vendor.example/products/kb/knowledge-base.html");
					break;
					
				case R.id.faqLay:
					openUrl("http://www.vendor.example/products/help/misc/faq.html");
					break;
					
				case R.id.howToLay:
					openUrl("http://www.vendor.example/products/videos.html");
					break;
					
				case R.id.featuresLay:
					openUrl("http://www.vendor.example/products/videos.html#video?features");
					break;
					
				case R.id.testimonialsLay:
					openUrl("http://www.vendor.example/products/videos.html#video?testimonials");
					break;
					
				case R.id.liveChat:
					openUrl("https://salesiq.zoho.com/signaturesupport.ls?widgetcode=YOUR_WIDGET_CODE");
					break;

				}
				
			}
		};
		
		sendEmailLayout.setOnClickListener(linksClickListener);
		forumsLayout.setOnClickListener(linksClickListener);
		buyNowLayout.setOnClickListener(linksClickListener);
		getQuoteLayout.setOnClickListener(linksClickListener);
		pricingLayout.setOnClickListener(linksClickListener);
		requestFeatureLayout.setOnClickListener(linksClickListener);
		documentsLayout.setOnClickListener(linksClickListener);
		knowledgeBaseLayout.setOnClickListener(linksClickListener);
		faqLayout.setOnClickListener(linksClickListener);
		howToLayout.setOnClickListener(linksClickListener);
		featuresLayout.setOnClickListener(linksClickListener);
		testimonialsLayout.setOnClickListener(linksClickListener);
		liveChatImage.setOnClickListener(linksClickListener);
		
		backButton.setOnClickListener(new BackClickListener(this, "com.calvodex.admp.activities.HomePage"));
	}

	/**
	 * Inflates the toll-free numbers layout, passing this activity's view with id tollFreePopup as
	 * the root.
	 */
	private ViewGroup createTollFreeView() {
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup popupView = (ViewGroup) layoutInflater.inflate(R.layout.toll_free_numbers, (LinearLayout) findViewById(R.id.tollFreePopup));
		return popupView;
	}
	
	public void setupTollFreePopup() {
		final ViewGroup popupView = createTollFreeView();
		final ActionMenuPopup popup;
		// The popup is anchored on the whole page layout with the grow-from-bottom animation
		// style. The local copy is final so that the click listener can capture it.
		popup = tollFreePopup = new ActionMenuPopup(supportPageLayout, popupView, R.style.Animations_GrowFromBottom, supportPageLayout);

		tollFreeLayout.setAlpha(1);

		tollFreeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// An IllegalStateException from showing the popup is only logged; the page is
					// dimmed to 0.6 alpha whether or not the popup appeared.
					popup.showAtBottomLeft(0, 0);
				} catch (IllegalStateException e) {
					Log.d("tollFreePopup", " : Exception occurred :: "+e.getMessage() );
				}
				supportPageLayout.setAlpha(0.6f);
			}
		});

	}
	
	/**
	 * Leaves the choice of target app to the system through ACTION_VIEW with the parsed address.
	 */
	public void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	/**
	 * Replaces the default back behaviour with the same BackClickListener path as the back button,
	 * passing a null view.
	 */
	@Override
	public void onBackPressed() {
		BackClickListener obj = new BackClickListener(this, "com.calvodex.admp.activities.HomePage");
		obj.onClick(null);
	}
}
