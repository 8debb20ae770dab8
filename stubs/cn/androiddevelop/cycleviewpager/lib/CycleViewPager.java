// Stand-in for the CycleViewPager banner library: a support Fragment that pages the given
// ImageViews in a ViewPager with dot indicators, wraps round in cycle mode (first and last pages
// are copies), turns pages on a timer and reports taps.
package cn.androiddevelop.cycleviewpager.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.stevenhu.android.phone.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

public class CycleViewPager extends Fragment {
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ImageView> views = new ArrayList<ImageView>();
	private final List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private boolean cycle;
	private boolean wheel;
	private boolean indicatorCenter;
	private int time = 5000;
	private int currentPosition;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			if (!wheel || viewPager == null || views.size() <= 1) {
				return;
			}
			int max = views.size() - 1;
			int next = currentPosition + 1;
			if (cycle && next > max) {
				viewPager.setCurrentItem(1, false);
				next = 2;
			} else if (!cycle && next > max) {
				next = 0;
			}
			viewPager.setCurrentItem(next, true);
			schedule();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(context, 8);
		indicatorLayout.setPadding(pad, pad, pad, pad);
		root.addView(indicatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateIndicators();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					handler.removeCallbacks(turnPage);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					wrap();
					schedule();
				}
			}
		});
		setIndicatorGravity();
		bind();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(turnPage);
		viewPager = null;
		indicatorLayout = null;
	}

	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views.clear();
		this.views.addAll(views);
		this.infos.clear();
		this.infos.addAll(infos);
		this.listener = listener;
		bind();
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		schedule();
	}

	public void setTime(int time) {
		this.time = time;
		schedule();
	}

	public void setIndicatorCenter() {
		indicatorCenter = true;
		setIndicatorGravity();
	}

	private void bind() {
		if (viewPager == null) {
			return;
		}
		for (int i = 0; i < views.size(); i++) {
			final int page = i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null && !infos.isEmpty()) {
						listener.onImageClick(infos.get(infoIndex(page)), page, v);
					}
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = views.get(position);
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		indicatorLayout.removeAllViews();
		Context context = indicatorLayout.getContext();
		for (int i = 0; i < infos.size(); i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(context, 8), dp(context, 8));
			params.setMargins(dp(context, 4), 0, dp(context, 4), 0);
			indicatorLayout.addView(dot, params);
		}
		currentPosition = cycle && views.size() > 1 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		updateIndicators();
		schedule();
	}

	private int infoIndex(int page) {
		int n = infos.size();
		return cycle ? ((page - 1) % n + n) % n : Math.min(page, n - 1);
	}

	private void wrap() {
		if (!cycle || viewPager == null || views.size() <= 2) {
			return;
		}
		int max = views.size() - 1;
		if (currentPosition == 0) {
			viewPager.setCurrentItem(max - 1, false);
		} else if (currentPosition == max) {
			viewPager.setCurrentItem(1, false);
		}
	}

	private void schedule() {
		handler.removeCallbacks(turnPage);
		if (wheel && viewPager != null && views.size() > 1) {
			handler.postDelayed(turnPage, time);
		}
	}

	private void updateIndicators() {
		if (indicatorLayout == null || infos.isEmpty()) {
			return;
		}
		int selected = infoIndex(currentPosition);
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == selected ? Color.WHITE : Color.argb(128, 255, 255, 255));
			((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(dot);
		}
	}

	private void setIndicatorGravity() {
		if (indicatorLayout != null) {
			indicatorLayout.setGravity(indicatorCenter ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
		}
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
