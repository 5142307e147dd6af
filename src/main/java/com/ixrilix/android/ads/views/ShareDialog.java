/*
 * Shows a share sheet of ShareItem targets in a Dialog, as swipeable pages of grids with
 * page-indicator dots. The constructor measures the screen and configures the window, centred on
 * large screens and docked at the bottom otherwise. It then starts a ShareTargetLoader thread,
 * which orders the targets through updateTargets and calls prepareShow to compute window params,
 * build the panel and set pendingShow. show displays the dialog only once pendingShow is set;
 * before that it just records shouldShowOnReady. Sizes derived in initDialog (itemWidth,
 * cellHeight, dotSize) feed computeHeight and setLayoutSizes, which decide the window height and
 * the pager's middleHeight.
 */
package com.ixrilix.android.ads.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.util.ShareItem;
import com.ixrilix.android.ads.util.ShareTargetUtil;
import com.ixrilix.android.share.listener.IxrilixSnsShareListener;
import com.ixrilix.android.share.util.DensityUtil;
import com.ixrilix.android.share.util.ShareImageUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import renn.miniram.friendlay.ycm.android.ads.util.Utils;

public class ShareDialog {
	Dialog dialog = null;
	IxrilixSnsShareListener shareListener = null;
	DisplayMetrics displayMetrics = null;
	/**
	 * Refreshed by every setLayoutSizes call from the top of the activity's visible frame.
	 */
	int statusBarHeight = 0;
	int topMargin;
	LinearLayout titleLayout = null;
	/**
	 * Targets in display order, rebuilt by updateTargets; every layout pass pages through this
	 * list.
	 */
	List shareTargets = null;
	int bottomMargin;
	Window window = null;
	/**
	 * Set by the loader thread; onDialogHidden rebuilds the panel only once this is non-null.
	 */
	List resolvedTargets = null;
	ShareUiHandler uiHandler = null;
	LinearLayout contentLayout = null;
	ImageView[] pointViews = null;
	int middleHeight;
	LinearLayout pointContainer = null;
	WindowManager.LayoutParams windowParams = null;
	int dotSize;
	int pendingIndex = -1;
	boolean pendingShow =  false;
	boolean shouldShowOnReady = false;

	int topHeight = 0;
	int bottomHeight =  0;
	Activity activity = null;
	int dialogWidth = 0;

	int itemWidth = 0;

	int cellHeight = 0;
	int itemSpacing =  10;
	int gap  =  20;

	int extraOffset = 0;

	/**
	 * The *Rows values end up as GridView column counts (through getRowCount), and the *Columns
	 * values as grid rows per page (through computeHeight and buildPagerLayout). Large screens use
	 * the landscape* pair and phones the portrait* pair, with the *Selected variant in portrait
	 * orientation.
	 */
	int portraitSelectedColumns =  2;
	int portraitColumns =  1;
	
	int portraitSelectedRows =  4;
	int portraitRows =  6;
	
	int landscapeSelectedColumns =  3;
	int landscapeColumns =  3;
	
	int landscapeSelectedRows =  3;
	int landscapeRows =  3;
	
	int cacheLimit = 736000;
	private OrientationEventListener orientationListener;
	boolean isTablet = false;

	public ShareDialog(Activity activity, List shareItems) {
		this.activity = activity;
		initDialog();
		uiHandler = new ShareUiHandler(this);
		new Thread(new ShareTargetLoader(this, shareItems)).start();
	}

	/**
	 * Height of the pager area: rows * (cellHeight + dotSize) + topMargin + bottomMargin +
	 * extraOffset. For a 720-pixel-wide phone in portrait this is 2 * (120 + 60) + 0 + 60 + 0 =
	 * 420.
	 */
	private int computeHeight(List sources, boolean isPortrait) {
		int rows;
		if (isTablet) {
			if (isPortrait) {
				rows = landscapeSelectedColumns;
			} else {
				rows = landscapeColumns;
			}
		} else {
			if (isPortrait) {
				rows = portraitSelectedColumns;
			} else {
				rows = portraitColumns;
			}
		}

		return rows * (cellHeight + dotSize) + topMargin + bottomMargin + extraOffset;

	}

	/**
	 * Stacks, top to bottom: the optional titleLayout, a header with the title text of height
	 * contentHeight, the pager, a 1-pixel divider, and a cancel row of height rowHeight whose
	 * click goes to ShareCancelClickListener.
	 */
	private LinearLayout buildContentLayout(int contentHeight,
			int rowHeight, int rowCount, boolean isPortrait) {
		LinearLayout panel = new LinearLayout(activity);
		panel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		panel.setGravity(Gravity.CENTER);
		panel.setOrientation(LinearLayout.VERTICAL);

		panel.setBackgroundColor(-16777216);
		panel.getBackground().setAlpha(200);
		LinearLayout headerLayout = new LinearLayout(activity);
		LinearLayout cancelLayout = new LinearLayout(activity);
		LinearLayout lineLayout = new LinearLayout(activity);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, contentHeight));
		cancelLayout.setGravity(Gravity.CENTER);
		cancelLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
		lineLayout.setGravity(Gravity.CENTER);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
		TextView titleView = new TextView(activity);
		titleView.setText("分享到");
		titleView.setTextSize(20);
		titleView.setTextColor(-16777216);
		headerLayout.addView(titleView);
		ImageView lineView = new ImageView(activity);
		lineView.setBackgroundColor(-7829368);
		lineView.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
		lineLayout.addView(lineView);
		TextView cancelView = new TextView(activity);
		cancelView.setText("取消");
		cancelView.setTextSize(20);
		cancelView.setIncludeFontPadding(false);
		cancelView.setTextColor(-16777216);
		cancelLayout.addView(cancelView);
		cancelLayout.setOnClickListener(new ShareCancelClickListener(this));

		if (titleLayout != null)
			panel.addView(titleLayout);
		panel.addView(headerLayout);
		panel.addView(buildPagerLayout(shareTargets, rowCount, isPortrait));
		panel.addView(lineLayout);
		panel.addView(cancelLayout);
		// This replaces the background set at the start of the method, so the panel ends up
		// #F5F5F5 at alpha 225 of 255.
		panel.setBackgroundColor(Color.parseColor("#F5F5F5"));
		panel.getBackground().setAlpha(225);
		return panel;
	}

	/**
	 * Header and cancel heights are a tenth of the longer screen side on phones (128 on a 720x1280
	 * screen) and dialogWidth / 10 * 2 on large screens.
	 */
	private LinearLayout buildPanel(boolean isPortrait) {
		int rawWidth;
		if (isTablet) {
			setLayoutSizes(dialogWidth / 10 * 2,
					computeHeight(shareTargets, isPortrait), dialogWidth / 10
					* 2);
			contentLayout = buildContentLayout(topHeight, bottomHeight,
					getRowCount(isPortrait), isPortrait);
			return contentLayout;
		}
		if (displayMetrics.widthPixels < displayMetrics.heightPixels)
			rawWidth = displayMetrics.heightPixels;
		else {
			rawWidth = displayMetrics.widthPixels;
		}
		setLayoutSizes(rawWidth / 10, computeHeight(shareTargets, isPortrait),
				rawWidth / 10);
		contentLayout = buildContentLayout(topHeight, bottomHeight,
				getRowCount(isPortrait), isPortrait);
		return contentLayout;
	}

	private FrameLayout buildPagerLayout(List targets, int rowCount,
			boolean isPortrait) {
		LinearLayout.LayoutParams rootParams = isTablet ? new LinearLayout.LayoutParams(
			 -1, this.middleHeight): new LinearLayout.LayoutParams(
					-1, this.middleHeight);
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
				-1, -1);
		LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
				-1, this.dotSize);
		FrameLayout pagerRoot = new FrameLayout(activity);
		LinearLayout pointLayout = new LinearLayout(activity);
		pagerRoot.setLayoutParams(rootParams);
		pointLayout.setLayoutParams(pagerParams);
		pointLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		if (this.pointContainer != null)
			this.pointContainer = null;
		this.pointContainer = new LinearLayout(activity);
		this.pointContainer.setLayoutParams(pointParams);
		this.pointContainer.setGravity(Gravity.CENTER);
		this.pointContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		int span;
		if (isTablet) {
			if (isPortrait) {
				span = landscapeSelectedColumns;
			} else {
				span = landscapeColumns;
			}
		} else {
			if (isPortrait) {
				span = portraitSelectedColumns;
			} else {
				span = portraitColumns;
			}
		}
		
		// Float division so that a partial last page counts: 10 targets at 2 rows by 4 columns
		// give ceil(10 / 8) = 2 pages, and no targets give 0 pages.
		int pageCount = (int) Math.ceil((float) targets.size() / (rowCount * span));
		System.out.println(pageCount+"");
		this.pointViews = new ImageView[pageCount];
		for (int i = 0; i < this.pointViews.length; i++) {
			ImageView pointView = new ImageView(activity);
			this.pointViews[i] = pointView;
		}
		// Marks the first page as selected before the pager exists; later changes arrive through
		// PointSelectListener.
		updatePoints(0);
		pointLayout.addView(this.pointContainer);
		pagerRoot.addView(buildPager(targets, span, pageCount, rowCount));
		pagerRoot.addView(pointLayout);
		return pagerRoot;
	}

	/**
	 * rowCount is used as the grid's column count.
	 */
	private GridView buildGrid(int rowCount, List targets) {
		GridView grid = new GridView(activity);
		grid.setGravity(Gravity.CENTER);
		grid.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		grid.setVerticalSpacing(itemSpacing);
		grid.setColumnWidth(itemWidth);
		grid.setNumColumns(rowCount);
		grid.setStretchMode(2);
		grid.setAdapter(new ShareGridAdapter(this, activity, targets));
		return grid;
	}

	private LinearLayout buildPager(List targets, int rowCount, int pageCount,
			int rowCount2) {
		LinearLayout pagerLayout = new LinearLayout(activity);
		pagerLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,
				middleHeight));
		pagerLayout.setOrientation(LinearLayout.VERTICAL);
		List views = splitIntoPages(targets, rowCount, pageCount, rowCount2);

		SharePagerView pager = new SharePagerView(activity, views);
		pager.setLayoutParams(new LinearLayout.LayoutParams(-1,
				middleHeight));
		pager.setPointListener(new PointSelectListener(this));

		pagerLayout.addView(pager);

		return pagerLayout;
	}

	private List toIdList(List items) {
		List ids = new ArrayList();
		for (int i = 0; i < items.size(); i++)
			ids.add(Integer.valueOf(((ShareItem) items.get(i)).getId()));
		return ids;
	}

	/**
	 * Slices sources into pageCount consecutive runs of rowCount * columnCount items, with the
	 * last run cut at the list end. With 10 items and 8 per page, page 0 takes indices 0 to 7 and
	 * page 1 takes 8 and 9.
	 */
	private List splitIntoPages(List sources, int rowCount, int pageCount,
			int columnCount) {
		List pageViews = new ArrayList();
		List pageItems = new ArrayList();
		for (int i = 0; i < pageCount; i++) {
			int expectedCount = (i + 1) * (rowCount * columnCount);
			if (expectedCount > sources.size())
				expectedCount = sources.size();
			for (int j = i * (rowCount * columnCount); j < expectedCount; j++) {
				pageItems.add(sources.get(j));
			}
			pageViews.add(buildGrid(columnCount, pageItems));
			pageItems.clear();
		}
		return pageViews;
	}

	/**
	 * Window params are computed before the panel; both call setLayoutSizes. pendingShow then
	 * tells show that content is ready.
	 */
	void prepareShow(int topOffset) {
		boolean isPortrait = isPortraitMetrics(this.displayMetrics);
		this.windowParams = buildWindowParams(topOffset, isPortrait);
		this.contentLayout = buildPanel(isPortrait);
		this.pendingShow = true;
	}

	private WindowManager.LayoutParams buildWindowParams(int topOffset,
			boolean isPortrait) {
		// The window's attributes are fetched once and reused on later rebuilds.
		if (this.windowParams == null) {
			this.windowParams = this.window.getAttributes();
		}
		if (isTablet) {
			setLayoutSizes(dialogWidth / 10 * 2,
					computeHeight(shareTargets, isPortrait), dialogWidth / 10
					* 2);
		} else {
			int metricWidth;
			if (this.displayMetrics.widthPixels > this.displayMetrics.heightPixels)
				metricWidth = this.displayMetrics.widthPixels;
			else {
				metricWidth = this.displayMetrics.heightPixels;
			}
			setLayoutSizes(metricWidth / 10,
					computeHeight(this.shareTargets, isPortrait),
					metricWidth / 10);
		}
		// For example, 128 + 420 + 128 = 676 pixels on a 720x1280 phone in portrait.
		this.windowParams.height = (this.topHeight + this.middleHeight + this.bottomHeight);
		if (isTablet)
			this.windowParams.width = (DensityUtil.dipToPx(320, DensityUtil.getDensity(this.activity)));
		return this.windowParams;
	}

	private boolean isPortraitMetrics(DisplayMetrics metrics) {
		// initMetrics refills the shared displayMetrics object, and it is that object that is
		// normally passed in, so the comparison sees the current orientation; isTablet is
		// refreshed as well.
		initMetrics();
		return metrics.widthPixels < metrics.heightPixels;
	}

	private int getRowCount(boolean isPortrait) {
		int count;
		if (isTablet) {
			if (isPortrait) {
				count = landscapeSelectedRows;
			} else {
				count = landscapeRows;
			}
		} else {
			if (isPortrait) {
				count = portraitSelectedRows;
			} else {
				count = portraitRows;
			}
		}
		return count;
	}

	void updatePoints(int selectedIndex) {
		if ((this.pointViews == null) || (this.pointContainer == null)) {
			return;
		}
		// Dots and the gaps between them are half of dotSize, for example 30 pixels when dotSize
		// is 60.
		int dotRes = this.dotSize / 2;

		Bitmap lightDot = ShareImageUtil.loadBitmap(this.activity,
				Utils.getAssetPath(this.activity, "point_light.png"), dotRes,
				dotRes);
		Bitmap darkDot = ShareImageUtil
				.loadBitmap(this.activity, Utils.getAssetPath(this.activity,
						"point_dark.png"), dotRes, dotRes);

		this.pointContainer.removeAllViews();
		// With zero or one page the container is left empty, so no indicator is shown.
		if (this.pointViews.length > 1) {
			for (int i = 0; i < this.pointViews.length; i++) {
				if (i == selectedIndex)
					this.pointViews[i].setImageBitmap(darkDot);
				else {
					this.pointViews[i].setImageBitmap(lightDot);
				}
			}
			for (int j = 0; j < this.pointViews.length; j++) {
				// A dotRes-square spacer goes before every dot except the first.
				if (j != 0) {
					LinearLayout spacer = new LinearLayout(this.activity);
					spacer.setLayoutParams(new LinearLayout.LayoutParams(dotRes,
							dotRes));
					this.pointContainer.addView(spacer);
				}
				this.pointContainer.addView(this.pointViews[j]);
			}
		}
	}

	private void initDialog() {
		initMetrics();
		int screenWidth;
		dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setCanceledOnTouchOutside(true);
		window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.3F;
		// Dims behind the dialog at 0.3.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(params);
	
		// initMetrics above has already set isTablet, which picks the branch.
		if (this.isTablet) {
			dialogWidth = (DensityUtil.dipToPx(320, DensityUtil.getDensity(this.activity)));

			itemWidth = dialogWidth / 4;
			cellHeight = itemWidth / 3 * 2;
			dotSize = itemWidth / 3;
			itemSpacing = dotSize / 2;
			bottomMargin = dotSize;
			topMargin = 0;
			window.setGravity(Gravity.CENTER);
			dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
		} else {
			if (displayMetrics.widthPixels < displayMetrics.heightPixels)
				screenWidth = displayMetrics.widthPixels;
			else {
				screenWidth = displayMetrics.heightPixels;
			}
			// Based on the shorter screen side: 720 gives itemWidth 180, cellHeight 180 / 3 * 2 =
			// 120, dotSize 60, itemSpacing 30 and bottomMargin 60.
			itemWidth = screenWidth / 4;
			cellHeight = itemWidth / 3 * 2;
			dotSize = itemWidth / 3;
			itemSpacing = dotSize / 2;
			bottomMargin = dotSize;
			topMargin = 0;
			// Phones dock the panel at the bottom; tablets center it.
			window.setGravity(Gravity.BOTTOM);
			dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
		}
		enableOrientationListener();
	}

	private void initMetrics() {
		if (displayMetrics == null) {
			displayMetrics = new DisplayMetrics();
		}
		// Without an activity, the metrics object and isTablet are left as they were.
		if (activity != null) {
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			isTablet = isLargeScreen(activity);
		}
	}

	private void enableOrientationListener() {
		if (orientationListener == null) {
			orientationListener = new ShareOrientationListener(this, activity);
		}
		orientationListener.enable();
	}

	/**
	 * Puts the targets whose ids appear in ids first, in the order of ids, then appends the others
	 * in their original order. For example, ids [3, 1] with target ids [1, 2, 3] give [3, 1, 2].
	 * The new id order is saved only when something was appended. An id listed twice adds its
	 * target twice, and a null targets list leaves shareTargets empty.
	 */
	void updateTargets(List ids, List targets) {
		shareTargets = new ArrayList();
		
		List targetSource = new ArrayList();
		if (targets != null) {
			for (int i = 0; i < ids.size(); i++) {
				for (int j = 0; j < targets.size(); j++) {
					if (((Integer) ids.get(i)).intValue() == ((ShareItem) targets.get(j))
							.getId()) {
						shareTargets.add((ShareItem) targets.get(j));
						break;
					}
				}
			}
			for (int i = 0; i < targets.size(); i++) {
				if (!shareTargets.contains(targets.get(i))) {
					targetSource.add((ShareItem) targets.get(i));
				}
			}
			if (targetSource.size() > 0) {
				shareTargets.addAll(targetSource);
				ShareTargetUtil.saveIds(this.activity, toIdList(this.shareTargets));
			}
		}		
	}

	final void onDialogHidden() {
		// The orientation listener is disabled only when the dialog is not currently showing.
		if ((this.dialog != null) && (!this.dialog.isShowing())
				&& (this.orientationListener != null)) {
			this.orientationListener.disable();
		}
		// Once targets are resolved, the panel is rebuilt for the current orientation and pushed
		// into the dialog window.
		if (this.resolvedTargets != null) {
			prepareShow(this.statusBarHeight);
			refresh();
		}
	}

	private void setLayoutSizes(int toTopHeight, int toMiddleHeight,
			int toBottomHeight) {
		Rect rect = new Rect();
		this.activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
		this.topHeight = toTopHeight;
		this.middleHeight = toMiddleHeight;
		this.bottomHeight = toBottomHeight;
	
	}

	public void show() {
		if (dialog.isShowing())
			return;
		// Called before the loader has prepared content, this only records shouldShowOnReady and
		// returns.
		if (!this.pendingShow) {
			this.shouldShowOnReady = true;
			return;
		}

		if ((this.contentLayout == null) || (this.windowParams == null))
			return;
		this.window.setAttributes(this.windowParams);
		this.dialog.setContentView(this.contentLayout);
		this.dialog.show();
		this.pendingShow = false;
		this.shouldShowOnReady = false;
	}

	/**
	 * From SDK 11 on, this asks Configuration.isLayoutSizeAtLeast through reflection, and any
	 * failure leaves the answer false. Below SDK 11 it treats a physical diagonal of at least 6
	 * inches as large; for example, 800x1280 pixels at 160 dpi on both axes gives a 5 x 8 inch
	 * screen, about 9.4 inches across.
	 */
	public boolean isLargeScreen(Context context) {
		Boolean isLargeScreen = false;
		if (Build.VERSION.SDK_INT >= 11) {
			Configuration config = context.getResources().getConfiguration();
			try {
				// 4 == Configuration.SCREENLAYOUT_SIZE_XLARGE
				Method method = config.getClass().getMethod(
						"isLayoutSizeAtLeast", new Class[] { Integer.TYPE });
				isLargeScreen = (Boolean) method.invoke(config,
						new Object[] { Integer.valueOf(4) });
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Display display = ((WindowManager) context
					.getSystemService("window")).getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);

			// screen diagonal in inches
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2.0D);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2.0D);
			isLargeScreen = Double.valueOf(Math.sqrt(x + y)).doubleValue() >= 6.0D;
		}

		return isLargeScreen.booleanValue();
	}

	/**
	 * Applies the current params and content to the dialog window without calling show, so a
	 * dialog that is already visible picks up a rebuilt layout.
	 */
	public void refresh() {
		if ((this.contentLayout != null) && (this.windowParams != null)) {
			this.window.setAttributes(this.windowParams);
			this.dialog.setContentView(this.contentLayout);
		}
	}

}
