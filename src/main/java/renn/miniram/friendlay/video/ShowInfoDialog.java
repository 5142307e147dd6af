/*
 * Builds an in-app dialog that shows an advertised app's icon, name and description and, when
 * image URLs are given, a horizontally scrolling gallery, with a download button and a cancel
 * button. onCreate converts fixed dp sizes into pixel fields and creates the shared gradient
 * backgrounds and window parameters. It then picks one of three layouts: a short one built inline
 * when the gallery list is empty, otherwise buildWideLayout or buildNarrowLayout by the wide flag.
 * Each layout sizes the window, draws its frame through createRoundedBackground and starts image
 * loads through loadImage. The back key goes through dismissAndReport, which closes the dialog,
 * notifies the host layout and counts a click through the adapter's core.
 */
package renn.miniram.friendlay.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;

import renn.miniram.friendlay.adp.adapters.PublicCustomSuperAdapter;
import renn.miniram.friendlay.controller.FriendlayCore;
import renn.miniram.friendlay.util.FriendlayUtilTool;
import renn.miniram.friendlay.util.ImageLoader2;
import renn.miniram.friendlay.util.L;

/**
 * Represents the dialog shown to users choosing whether or not to download
 * the advertised app.
 */
public class ShowInfoDialog extends ProgressDialog {
	/**
	 * Supplies the PublicCustom fields read by startDownload and the core and ration used by
	 * dismissAndReport, which skips reporting when this is null.
	 */
	PublicCustomSuperAdapter adapter;
	Context context;
	String title;
	int slotIndex;
	// 点击广告所跳转的URL
	String clickUrl;
	/**
	 * Host whose configCenter.getPngSize() picks between sizes and whose notifyCloseDialog runs
	 * when the dialog closes; onStop calls it unconditionally, so it must be non-null.
	 */
	private FriendlayLayout layout;
	/**
	 * Only consulted when galleryUrls is non-empty: true selects buildWideLayout, false
	 * buildNarrowLayout.
	 */
	private boolean wideLayout = false;
	/**
	 * The window's own attribute object, fetched in onCreate; each layout edits width, height and
	 * dim amount and passes it back with setAttributes, so no builder may run before onCreate
	 * fetches it.
	 */
	private WindowManager.LayoutParams windowParams;
	/**
	 * Created once in onCreate and shared by the layouts for the title bar, the separator strip
	 * and, where there is a gallery, the gallery area.
	 */
	private GradientDrawable titleBackground, footerBackground, galleryBackground;
	/**
	 * Pixel sizes computed from density in onCreate and zero before it; createRoundedBackground
	 * and the layout builders read them, so they depend on onCreate having run first.
	 */
	private int tinyMargin, strokeWidth, outerMargin, innerPadding, footerHeight, buttonHeight, titleHeight,
			titleTopMargin, bottomBarHeight, iconSize, shortDialogHeight, dialogWidth, dialogHeight,
			wideDialogWidth, footerWidth, bodyLayoutHeight, sideColumnWidth, thumbHeight, thumbWidth, listHeight,
			buttonWidth, galleryItemHeight, bodyHeight, galleryHeight, tallDialogHeight;
	// 图片内容为各个图设置的，如title图标
	private String imageUrl;
	// titleText为应用名称
	String titleText;
	// contentText为描述区域的内容
	private String contentText;
	// 广告图片的url列表
	private List galleryUrls;
	private ImageLoader2 imageLoader = new ImageLoader2();

	/**
	 * Only stores its arguments; views are built in onCreate. didSecond becomes the title icon URL
	 * and didFirst the app name, and galleryUrls must not be null because onCreate calls size() on
	 * it.
	 */
	public ShowInfoDialog(int index, String t, FriendlayLayout targetLayout, Context context, String didSecond,
			String didFirst, String contentText, List galleryUrls, String clickUrl, boolean wide,
			PublicCustomSuperAdapter ac) {
		super(context);
		this.adapter = ac;
		this.slotIndex = index;
		this.title = t;
		this.layout = targetLayout;
		this.context = context;

		this.imageUrl = didSecond;
		this.titleText = didFirst;
		this.contentText = contentText;
		this.galleryUrls = galleryUrls;
		this.clickUrl = clickUrl;
		this.wideLayout = wide;
	}

	/**
	 * 创建圆角矩形背景
	 * 
	 * @param w
	 *            宽
	 * @param h
	 *            高
	 * @param r
	 *            圆角半径（当前未使用，固定为5）
	 * @return 圆角背景
	 */
	private Bitmap createRoundedBackground(int w, int h, int r) {
		// The result is w by h pixels; r is not read, and both rounded rectangles use a fixed
		// radius of 5.
		Bitmap outterRect = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(outterRect);
		Paint p = new Paint();
		final Rect rect1 = new Rect(0, 0, w, h);
		// Inset by strokeWidth on every side, e.g. w = 640 and strokeWidth = 6 give a rectangle
		// from 6 to 634 horizontally.
		final Rect rect2 = new Rect(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
		final RectF rectF1 = new RectF(rect1);
		final RectF rectF2 = new RectF(rect2);
		p.setAntiAlias(true);
		// Starting fully transparent keeps the area outside the rounded corners see-through.
		c.drawARGB(0, 0, 0, 0);
		p.setColor(Color.BLACK);
		// Both shapes are painted opaque black so that the SRC_IN mode set below paints the images
		// only where these shapes already cover the canvas.
		c.drawRoundRect(rectF1, 5, 5, p);
		c.drawRoundRect(rectF2, 5, 5, p);
		InputStream is = null;
		InputStream bis = null;
		try {
			is = context.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/adsmogo_fill_bgw.png");
			if (is == null) {
				is = FriendlayUtilTool.openAsset(context, "adsmogo_fill_bgw.png");
			}
			bis = context.getClass().getResourceAsStream("/renn/miniram/friendlay/assets/adsmogo_fill_bgb.png");
			if (bis == null) {
				bis = FriendlayUtilTool.openAsset(context, "adsmogo_fill_bgb.png");
			}
			// The bgb image fills the whole outer shape and the bgw image is drawn over the inset
			// area, leaving a strokeWidth band of bgb as a border.
			Bitmap bigBitmap = BitmapFactory.decodeStream(bis);
			Bitmap roundRect = BitmapFactory.decodeStream(is);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			bigBitmap = Bitmap.createScaledBitmap(bigBitmap, w, h, true);
			// Source and destination are both rect2, so the slice from strokeWidth to w -
			// strokeWidth of this scaled image is copied in place; with w = 640 and strokeWidth =
			// 6 that is 6 to 634 of a 634-pixel-wide image.
			roundRect = Bitmap.createScaledBitmap(roundRect, w - strokeWidth, h - strokeWidth, true);
			c.drawBitmap(bigBitmap, rect1, rect1, p);
			c.drawBitmap(roundRect, rect2, rect2, p);

			is.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outterRect;
	}

	/**
	 * Constructs the dialog for narrow layout mode
	 */
	private void buildNarrowLayout() {
		// The window is 320dp wide, and 420dp tall when the host reports png size 1, otherwise
		// 460dp tall.
		if (layout.configCenter.getPngSize() == 1) {
			windowParams.height = tallDialogHeight;
		} else {
			windowParams.height = dialogHeight;
		}
		windowParams.width = dialogWidth;
		// Every layout uses the same 0.7 dim amount for what lies behind the dialog.
		windowParams.dimAmount = 0.7f;
		// Edits to windowParams only take effect once passed back through setAttributes.
		this.getWindow().setAttributes(windowParams);

		RelativeLayout.LayoutParams progressBar_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		progressBar_layout.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams framlyout_margin = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		progressBar_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The same margin parameters position the frame inside the root and are also given to
		// addContentView for the root itself.
		framlyout_margin.setMargins(outerMargin, outerMargin, outerMargin, outerMargin);

		RelativeLayout.LayoutParams framlyout_title_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
		framlyout_title_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout.LayoutParams topLine_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, strokeWidth);
		// Places the strokeWidth-high separator 51dp from the top, at the lower edge of the 52dp
		// title bar.
		topLine_layout.topMargin = titleTopMargin;

		LinearLayout.LayoutParams iconlayout = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconlayout.leftMargin = innerPadding;
		iconlayout.rightMargin = innerPadding;

		// The description block is dialogWidth, 320dp, tall and centred in the frame.
		RelativeLayout.LayoutParams description_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dialogWidth);
		description_layout.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams button_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
		button_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The button bar hugs the frame bottom, lifted by 2dp.
		button_layout.bottomMargin = tinyMargin;
		// 底部栏

		RelativeLayout.LayoutParams line_footer = new RelativeLayout.LayoutParams(footerWidth, footerHeight);
		line_footer.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		line_footer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line_footer.setMargins(0, 0, innerPadding, 0);

		// This local root shadows the layout field, which is why the png size check further down
		// has to write this.layout.
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout progressBar = new RelativeLayout(context);

		Bitmap outterRect = createRoundedBackground(dialogWidth, dialogHeight, 5);
		Drawable background = new BitmapDrawable(outterRect);
		progressBar.setBackgroundDrawable(background);

		progressBar.setLayoutParams(framlyout_margin);
		// Padding by strokeWidth keeps the children inside the border band drawn by
		// createRoundedBackground.
		progressBar.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);

		LinearLayout layputTitle = new LinearLayout(context);
		layputTitle.setBackgroundDrawable(titleBackground);
		layputTitle.setOrientation(LinearLayout.HORIZONTAL);
		layputTitle.setGravity(Gravity.CENTER_VERTICAL);
		layputTitle.setLayoutParams(framlyout_title_layout);

		LinearLayout layputTopLine = new LinearLayout(context);
		layputTopLine.setLayoutParams(topLine_layout);
		layputTopLine.setBackgroundDrawable(footerBackground);

		ImageView filePic = new ImageView(context);

		// The id set here is the same one handed to loadImage for its callback, so both must
		// change together.
		filePic.setId(iconId);
		loadImage(imageUrl, iconId);
		filePic.setLayoutParams(iconlayout);
		TextView titleName = new TextView(context);
		titleName.setText(titleText);
		titleName.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		titleName.setTextSize(18);
		layputTitle.addView(filePic);
		layputTitle.addView(titleName);
		progressBar.addView(layputTitle);
		progressBar.addView(layputTopLine);

		LinearLayout layoutDescription = new LinearLayout(context);
		TextView descriptionContent = new TextView(context);
		LinearLayout.LayoutParams descriptionContent_layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				listHeight);
		descriptionContent.setText(contentText);
		descriptionContent.setTextColor(Color.GRAY);
		descriptionContent.setTextSize(15);
		// At most five description lines here; the wide layout allows three and the short layout
		// sets no limit.
		descriptionContent.setMaxLines(5);
		if (this.layout.configCenter.getPngSize() == 1) {
			descriptionContent.setLineSpacing(1f, 1f);
		}
		descriptionContent.setLineSpacing(1f, 1.1f);
		descriptionContent.setPadding(innerPadding, 0, innerPadding, 0);

		descriptionContent.setLayoutParams(descriptionContent_layout);
		layoutDescription.addView(descriptionContent);
		layoutDescription.setOrientation(LinearLayout.VERTICAL);
		layoutDescription.setGravity(Gravity.CENTER);
		layoutDescription.setLayoutParams(description_layout);

		LinearLayout.LayoutParams gallery_layout =
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, galleryHeight);
		gallery_layout.topMargin = innerPadding;

		LinearLayout.LayoutParams layout_gallery =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Gallery cells are 104 by 156dp here, with 10dp of space on each side.
		LinearLayout.LayoutParams layout_galleryCell =
				new LinearLayout.LayoutParams(listHeight, galleryItemHeight);
		layout_galleryCell.setMargins(innerPadding, 0, innerPadding, 0);

		HorizontalScrollView horiz = new HorizontalScrollView(context);
		horiz.setBackgroundDrawable(galleryBackground);
		horiz.setLayoutParams(gallery_layout);
		horiz.setHorizontalScrollBarEnabled(false);
		LinearLayout webLayoutContent = new LinearLayout(context);
		webLayoutContent.setOrientation(LinearLayout.HORIZONTAL);
		webLayoutContent.setGravity(Gravity.CENTER_VERTICAL);
		webLayoutContent.setLayoutParams(layout_gallery);
		// One ImageView per URL, with ids counting up from thumbIdOffset, e.g. 1000, 1001 and 1002
		// for three URLs, each showing a gray background.
		for (int i = 0; i < galleryUrls.size(); i++) {
			ImageView view = new ImageView(context);
			view.setLayoutParams(layout_galleryCell);
			view.setId(thumbIdOffset + i);
			view.setBackgroundColor(Color.GRAY);
			// The list is raw, so each element is cast to String here and a non-String entry
			// throws ClassCastException.
			loadImage((String) galleryUrls.get(i), thumbIdOffset + i);
			webLayoutContent.addView(view);
		}

		horiz.addView(webLayoutContent);

		layoutDescription.addView(horiz);
		progressBar.addView(layoutDescription);

		LinearLayout layout_button = new LinearLayout(context);
		layout_button.setOrientation(LinearLayout.HORIZONTAL);
		layout_button.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams button_lay = new LinearLayout.LayoutParams(
				buttonWidth, buttonHeight);
		Button install = new Button(context);
		install.setText("下   载");
		install.setTextSize(18);
		install.setGravity(Gravity.CENTER);
		install.setLayoutParams(button_lay);
		// Both touch listeners are given the dialog itself.
		install.setOnTouchListener(new InfoAdapterTouchListener(this));

		Button dismiss = new Button(context);
		dismiss.setText("取   消");
		dismiss.setTextSize(18);
		dismiss.setGravity(Gravity.CENTER);
		dismiss.setLayoutParams(button_lay);
		dismiss.setOnTouchListener(new DismissTouchListener(this));
		layout_button.addView(install);
		layout_button.addView(dismiss);
		layout_button.setLayoutParams(button_layout);
		progressBar.addView(layout_button);
		layout.addView(progressBar);
		// Adds the whole tree next to the content that ProgressDialog set up in super.onCreate;
		// images whose loads finished at once are applied only after this, by the posts from
		// loadImage.
		addContentView(layout, framlyout_margin);
	}

	/**
	 * A non-null drawable from the loader is handed to the same callback once the window holds the
	 * views, since they join it only at addContentView. A null one leaves the work to that callback.
	 */
	private void loadImage(String url, int id) {
		// A new callback per request, bound to this dialog and the target view id.
		final ImageViewCallback callback = new ImageViewCallback(this, id);
		final Drawable dr = imageLoader.loadDrawable(url, callback);
		if (dr != null) {
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					callback.onDrawableLoaded(dr);
				}
			});
		}
	}

	// Dismisses the dialog and hands the click over to the download handling.
	static void startDownload(ShowInfoDialog dialog) {
		dialog.dismiss();
		int index = dialog.slotIndex;
		String adTitle = dialog.title;
		// The adapter must be non-null here; its PublicCustom supplies four values, cpapkg,
		// cpaiurl, cparurl and cpadurl, passed after the click URL, app name and context.
		FriendlayUtilTool.startDownload(dialog.clickUrl, dialog.titleText, dialog.context,
				dialog.adapter.getPublicCustom().cpapkg, dialog.adapter.getPublicCustom().cpaiurl,
				dialog.adapter.getPublicCustom().cparurl, dialog.adapter.getPublicCustom().cpadurl);
	}

	private void buildWideLayout() {
		// The window is 300dp tall and 480dp wide, or 420dp wide when the host reports png size 1.
		windowParams.height = shortDialogHeight;
		if (layout.configCenter.getPngSize() == 1) {
			windowParams.width = tallDialogHeight;
		} else {
			windowParams.width = wideDialogWidth;
		}
		windowParams.dimAmount = 0.7f;
		this.getWindow().setAttributes(windowParams);

		RelativeLayout.LayoutParams progressBar_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		progressBar_layout.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams framlyout_margin = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		progressBar_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		framlyout_margin.setMargins(outerMargin, outerMargin, outerMargin, outerMargin);

		RelativeLayout.LayoutParams framlyout_title_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
		framlyout_title_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout.LayoutParams topLine_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, strokeWidth);
		topLine_layout.topMargin = titleTopMargin;

		LinearLayout.LayoutParams iconlayout = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconlayout.leftMargin = innerPadding;
		iconlayout.rightMargin = innerPadding;

		// The description area is fixed at 66dp tall.
		LinearLayout.LayoutParams description_layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				bodyHeight);

		// The gallery row below the description is 160dp tall.
		LinearLayout.LayoutParams header_layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				bodyLayoutHeight);

		RelativeLayout layout = new RelativeLayout(context);
		// Unlike the narrow frame, this one is a vertical LinearLayout, so title, separator,
		// description and gallery row stack in the order of addView.
		LinearLayout progressBar = new LinearLayout(context);
		progressBar.setOrientation(LinearLayout.VERTICAL);

		Bitmap outterRect = createRoundedBackground(wideDialogWidth, shortDialogHeight, 5);
		Drawable background = new BitmapDrawable(outterRect);
		progressBar.setBackgroundDrawable(background);
		progressBar.setLayoutParams(framlyout_margin);
		progressBar.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
		LinearLayout layputTitle = new LinearLayout(context);
		layputTitle.setBackgroundDrawable(titleBackground);
		layputTitle.setOrientation(LinearLayout.HORIZONTAL);
		layputTitle.setGravity(Gravity.CENTER_VERTICAL);
		layputTitle.setLayoutParams(framlyout_title_layout);
		LinearLayout layputTopLine = new LinearLayout(context);
		layputTopLine.setLayoutParams(topLine_layout);
		layputTopLine.setBackgroundDrawable(footerBackground);
		ImageView filePic = new ImageView(context);
		filePic.setId(iconId);
		loadImage(imageUrl, iconId);
		filePic.setLayoutParams(iconlayout);
		TextView titleName = new TextView(context);
		titleName.setText(titleText);
		titleName.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		titleName.setTextSize(18);
		layputTitle.addView(filePic);
		layputTitle.addView(titleName);
		progressBar.addView(layputTitle);
		progressBar.addView(layputTopLine);

		LinearLayout layoutDescription = new LinearLayout(context);
		TextView descriptionContent = new TextView(context);
		descriptionContent.setText(contentText);
		descriptionContent.setTextColor(Color.GRAY);
		descriptionContent.setTextSize(15);
		descriptionContent.setMaxLines(3);
		if (this.layout.configCenter.getPngSize() == 1) {
			descriptionContent.setLineSpacing(1f, 1f);
		}
		descriptionContent.setLineSpacing(1f, 1.1f);
		descriptionContent.setPadding(innerPadding, 0, innerPadding, 0);

		layoutDescription.addView(descriptionContent);
		layoutDescription.setOrientation(LinearLayout.VERTICAL);
		layoutDescription.setLayoutParams(description_layout);
		progressBar.addView(layoutDescription);

		LinearLayout webLayout = new LinearLayout(context);
		webLayout.setOrientation(LinearLayout.HORIZONTAL);
		webLayout.setLayoutParams(header_layout);
		webLayout.setGravity(Gravity.CENTER);

		// The scroll area is shortDialogHeight, 300dp, wide, leaving the rest of the row to the
		// 150dp button column.
		LinearLayout.LayoutParams gallery_layout =
				new LinearLayout.LayoutParams(shortDialogHeight, LayoutParams.MATCH_PARENT);
		webLayout.setBackgroundDrawable(galleryBackground);
		LinearLayout.LayoutParams layout_gallery =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams layout_galleryCell =
				new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
		layout_galleryCell.setMargins(innerPadding, 0, innerPadding, 0);

		HorizontalScrollView horiz = new HorizontalScrollView(context);
		horiz.setLayoutParams(gallery_layout);
		horiz.setHorizontalScrollBarEnabled(false);
		LinearLayout webLayoutContent = new LinearLayout(context);
		webLayoutContent.setOrientation(LinearLayout.HORIZONTAL);
		webLayoutContent.setGravity(Gravity.CENTER_VERTICAL);
		webLayoutContent.setLayoutParams(layout_gallery);
		for (int i = 0; i < galleryUrls.size(); i++) {
			ImageView view = new ImageView(context);
			view.setLayoutParams(layout_galleryCell);
			view.setId(thumbIdOffset + i);
			view.setBackgroundColor(Color.GRAY);
			loadImage((String) galleryUrls.get(i), thumbIdOffset + i);
			webLayoutContent.addView(view);
		}
		horiz.addView(webLayoutContent);
		// A fixed 150dp column to the right of the gallery, holding the two buttons one above the
		// other.
		LinearLayout.LayoutParams layout_button = new LinearLayout.LayoutParams(sideColumnWidth, LayoutParams.MATCH_PARENT);

		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setLayoutParams(layout_button);
		lay.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams button_layout = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		Button install = new Button(context);
		install.setText("下   载");
		install.setTextSize(18);
		install.setGravity(Gravity.CENTER);
		install.setLayoutParams(button_layout);
		install.setOnTouchListener(new InfoAdapterTouchListener(this));

		Button dismiss = new Button(context);
		dismiss.setText("取   消");
		dismiss.setTextSize(18);
		dismiss.setGravity(Gravity.CENTER);
		dismiss.setLayoutParams(button_layout);
		dismiss.setOnTouchListener(new DismissTouchListener(this));

		lay.addView(install);
		lay.addView(dismiss);

		webLayout.setLayoutParams(header_layout);
		webLayout.addView(horiz);
		webLayout.addView(lay);
		progressBar.addView(webLayout);
		layout.addView(progressBar);
		addContentView(layout, framlyout_margin);
	}

	/**
	 * Closes the dialog, tells the host layout if there is one, and counts a click when the
	 * adapter's core reference still yields a FriendlayCore.
	 */
	final void dismissAndReport() {
		dismiss();
		if (layout != null) {
			layout.notifyCloseDialog();
		}
		if (adapter != null) {
			// The get() on the getFriendlayCore() holder may give null, in which case nothing is
			// counted.
			FriendlayCore core = (FriendlayCore) adapter.getFriendlayCore().get();
			if (core != null) {
				// The ration is tagged with "1" before countClick receives it.
				adapter.getRation().tag = "1";
				core.countClick(adapter.getRation());
			}
		}
	}

	/**
	 * View ids: iconId marks the title icon and thumbIdOffset + i the i-th gallery image, each
	 * passed along with its URL to loadImage.
	 */
	private int iconId = 2013;
	private int thumbIdOffset = 1000;

	/**
	 * Configures the dialog to be displayed.
	 */
	@Override
	protected void onCreate(Bundle b) {
		// super.onCreate must run first; all pixel fields are then derived from fixed dp values by
		// truncating casts, e.g. density 1.5 gives strokeWidth (int) 4.5 = 4 and dialogWidth 480.
		super.onCreate(b);
		float density = context.getResources().getDisplayMetrics().density;
		tinyMargin = (int) (2 * density);
		strokeWidth = (int) (3 * density);
		outerMargin = (int) (8 * density);
		innerPadding = (int) (10 * density);
		footerHeight = (int) (17 * density);
		buttonHeight = (int) (45 * density);
		iconSize = (int) (36 * density);
		titleTopMargin = (int) (51 * density);
		titleHeight = (int) (52 * density);
		footerWidth = (int) (53 * density);
		bottomBarHeight = (int) (60 * density);
		bodyHeight = (int) (66 * density);
		thumbWidth = (int) (90 * density);
		listHeight = (int) (104 * density);
		buttonWidth = (int) (132 * density);
		thumbHeight = (int) (135 * density);
		sideColumnWidth = (int) (150 * density);
		galleryItemHeight = (int) (156 * density);
		bodyLayoutHeight = (int) (160 * density);
		galleryHeight = (int) (186 * density);
		shortDialogHeight = (int) (300 * density);
		dialogWidth = (int) (320 * density);
		tallDialogHeight = (int) (420 * density);
		dialogHeight = (int) (460 * density);
		wideDialogWidth = (int) (480 * density);

		InputStream is = null;

		is = getClass().getResourceAsStream("/renn/miniram/friendlay/assets/adsmogo_dialog_bg.png");
		// The window background comes from the classpath resource, or from assets when that is
		// absent.
		if (is == null) {
			is = FriendlayUtilTool.openAsset(context, "adsmogo_dialog_bg.png");
		}
		try {
			Drawable dr = new BitmapDrawable(is);
			this.getWindow().setBackgroundDrawable(dr);
		} catch (Exception e) {
			// 背景图加载失败时保留窗口原有背景
		}
		titleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.rgb(0xfe, 0xfe, 0xfe), Color.rgb(0xd6, 0xd6, 0xd6) });

		footerBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.rgb(0xc9, 0xc9, 0xc9), Color.rgb(0xe4, 0xe4, 0xe4) });

		// Sixteen stops with the darker grey only at the first and last, so the gallery area is a
		// flat grey with darker bands at its top and bottom.
		galleryBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				Color.rgb(0x7e, 0x80, 0x80),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x8f, 0x91, 0x92),
				Color.rgb(0x7e, 0x80, 0x80) });

		// Fetched before the branch below, whose every path writes width and height into it.
		windowParams = this.getWindow().getAttributes();
		try {
			// The background stream is closed only after the drawable has been created from it; a
			// close failure is only logged.
			if (is != null) {

				is.close();
			}

		} catch (Exception e) {
			L.w("image stream exception", e);
		}

		// An empty gallery list leads to the short layout built inline; any other size goes to the
		// wide or narrow builder.
		if (galleryUrls.size() > 0) {
			if (wideLayout) {
				buildWideLayout();
			} else {
				buildNarrowLayout();
			}
		} else {
			// Short layout window: 320dp wide and 300dp tall.
			windowParams.width = dialogWidth;
			windowParams.height = shortDialogHeight;
			windowParams.dimAmount = 0.7f;
			this.getWindow().setAttributes(windowParams);

			RelativeLayout.LayoutParams progressBar_layout = new RelativeLayout.LayoutParams(dialogWidth, dialogWidth);
			progressBar_layout.addRule(RelativeLayout.CENTER_IN_PARENT);

			RelativeLayout.LayoutParams framlyout_margin = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			progressBar_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
			framlyout_margin.setMargins(outerMargin, outerMargin, outerMargin, outerMargin);

			RelativeLayout.LayoutParams framlyout_title_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
			framlyout_title_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			RelativeLayout.LayoutParams topLine_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, strokeWidth);
			topLine_layout.topMargin = titleTopMargin;

			LinearLayout.LayoutParams iconlayout = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconlayout.leftMargin = innerPadding;
			iconlayout.rightMargin = innerPadding;

			RelativeLayout.LayoutParams description_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bodyLayoutHeight);
			description_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Places the description below the view with id 21043, which is the separator given
			// that id further down; the two values must stay equal.
			description_layout.addRule(RelativeLayout.BELOW, 21043);

			RelativeLayout.LayoutParams button_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
			button_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Buttons here sit 10dp above the frame bottom instead of the narrow layout's 2dp.
			button_layout.bottomMargin = innerPadding;

			RelativeLayout.LayoutParams line_footer = new RelativeLayout.LayoutParams(footerWidth, footerHeight);
			line_footer.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			line_footer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line_footer.setMargins(0, 0, innerPadding, 0);

			RelativeLayout layout = new RelativeLayout(context);
			RelativeLayout progressBar = new RelativeLayout(context);

			Bitmap outterRect = createRoundedBackground(dialogWidth, shortDialogHeight, 5);
			Drawable background = new BitmapDrawable(outterRect);
			progressBar.setBackgroundDrawable(background);

			progressBar.setLayoutParams(framlyout_margin);
			progressBar.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);

			LinearLayout layputTitle = new LinearLayout(context);
			layputTitle.setBackgroundDrawable(titleBackground);
			layputTitle.setOrientation(LinearLayout.HORIZONTAL);
			layputTitle.setGravity(Gravity.CENTER_VERTICAL);
			layputTitle.setLayoutParams(framlyout_title_layout);

			LinearLayout layputTopLine = new LinearLayout(context);
			layputTopLine.setLayoutParams(topLine_layout);
			layputTopLine.setBackgroundDrawable(footerBackground);
			layputTopLine.setId(21043);

			ImageView filePic = new ImageView(context);

			filePic.setId(iconId);
			loadImage(imageUrl, iconId);
			filePic.setLayoutParams(iconlayout);
			TextView titleName = new TextView(context);
			titleName.setText(titleText);
			titleName.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			titleName.setTextSize(18);
			layputTitle.addView(filePic);
			layputTitle.addView(titleName);
			progressBar.addView(layputTitle);
			progressBar.addView(layputTopLine);

			LinearLayout layoutDescription = new LinearLayout(context);
			TextView descriptionContent = new TextView(context);
			descriptionContent.setText(contentText);
			descriptionContent.setTextColor(Color.GRAY);
			// This layout uses larger 16sp text with 1.5 line spacing and no line limit.
			descriptionContent.setTextSize(16);
			descriptionContent.setLineSpacing(1f, 1.5f);
			descriptionContent.setPadding(innerPadding, 0, innerPadding, 0);

			layoutDescription.addView(descriptionContent);
			layoutDescription.setOrientation(LinearLayout.VERTICAL);
			layoutDescription.setLayoutParams(description_layout);
			progressBar.addView(layoutDescription);

			LinearLayout layout21 = new LinearLayout(context);
			layout21.setOrientation(LinearLayout.HORIZONTAL);
			layout21.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams button_layout1 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

			Button install = new Button(context);
			install.setText("下   载");
			install.setTextSize(18);
			install.setGravity(Gravity.CENTER);
			install.setLayoutParams(button_layout1);
			install.setOnTouchListener(new InfoAdapterTouchListener(this));

			Button dismiss = new Button(context);
			dismiss.setText("取   消");
			dismiss.setTextSize(18);
			dismiss.setGravity(Gravity.CENTER);
			dismiss.setLayoutParams(button_layout1);
			dismiss.setOnTouchListener(new DismissTouchListener(this));
			layout21.addView(install);
			layout21.addView(dismiss);
			layout21.setLayoutParams(button_layout);
			progressBar.addView(layout21);
			layout.addView(progressBar);
			addContentView(layout, framlyout_margin);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a key-repeat sequence reports; the method returns false for
		// every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			dismissAndReport();
		}
		return false;
	}

	@Override
	protected void onStop() {
		// Dialog calls onStop when it is dismissed, so every close path, including startDownload
		// and dismissAndReport, reaches notifyCloseDialog here.
		cancel();
		layout.notifyCloseDialog();
	}
}
