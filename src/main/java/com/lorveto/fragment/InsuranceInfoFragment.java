/*
 * Collects the insurance-policy part of a loan application: the company name picked in a list
 * activity, a type picked from a pop menu loaded from the local database, typed fee, protection
 * and year figures, a purchase year and month picked on two wheels, and policy photos. Each chosen
 * photo is uploaded on a background thread, and the handler then appends the returned server path
 * to image1Path (joined with "[]"), adds a grid tile and keeps the bitmap in manyImages, so grid
 * position n matches bitmap n - 1 and path segment n - 1. pendingUploads counts uploads not yet
 * reported and lets the last one close the progress dialog. addInsuranceInfo posts every field,
 * and on success the handler opens ViewLoanActivity.
 */
package com.lorveto.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorveto.activity.R;
import com.lorveto.activity.ShowItemNameActivity;
import com.lorveto.activity.ShowManyImageActivity;
import com.lorveto.activity.ViewLoanActivity;
import com.lorveto.bean.ImageBean;
import com.lorveto.bean.MapBean;
import com.lorveto.json.AddUserBasicInfoInterfaceJson;
import com.lorveto.pel.DateUtilty;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.ResultConfig;
import com.lorveto.util.HttpUtil;
import com.lorveto.util.ImageUtil;
import com.lorveto.util.KeyUtil;
import com.lorveto.util.PictureSelectUtil;
import com.lorveto.util.PopMenuUtil;
import com.lorveto.util.SelectorUtil;
import com.lorveto.util.StatusMessageUtil;
import com.lorveto.util.UploadUtil;
import com.lorveto.view.MultiGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;

public class InsuranceInfoFragment extends Fragment {

    private RelativeLayout name_relativeLayout;
    private RelativeLayout type_relativeLayout;
    private RelativeLayout paid_relativeLayout;
    private RelativeLayout buy_year_relativeLayout;
    private LinearLayout buy_time_relativeLayout;
    private View view;
    private TextView name_editTextView, typeTextView, buy_timeTextView, monthTextView, yearTextView;
    private EditText paidEditText, buy_yearEditText;
    private SelectorUtil selectorUtil;
    private String[] insuranceTypeItems;
    private String[] month_items;
    private String[] year_items;
    private PopupWindow mpopupWindow;
    private String[] monthString, yearString;
    private WheelView yearWheelView, monthWheelView;
    /**
     * Passed as the "type" extra to ViewLoanActivity once a submission succeeds.
     */
    public static String menu_type_safe = "保单贷";
    /**
     * Backing list of the photo grid: element 0 is the add tile and each uploaded photo is
     * appended after it, each map holding its Bitmap under "itemImage".
     */
    private ArrayList<HashMap<String, Object>> insuranceImageItem;
    private SimpleAdapter insuranceSimpleAdapter;
    private MultiGridView insurancePolicyGrid;
    /**
     * Server paths of the uploaded photos joined with "[]", in grid order; it stays null until the
     * first upload succeeds and is sent as insurance_policy_list_addr.
     */
    private String image1Path;
    private RelativeLayout premium_rl;
    private EditText premium_year_et;
    /**
     * Shared by the clickable rows; each branch compares the clicked view by identity with one of
     * the row fields set in initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (name_relativeLayout == v) {
                // Company names come from column 1 of insurance_company_name_list. Because the
                // activity, not the fragment, starts the list screen, its result reaches
                // onActivityResult here only if the host activity passes it on.
                Cursor insuranceTypeCursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from insurance_company_name_list", null);
                ArrayList<String> insuranceTypeList = new ArrayList<String>();
                while (insuranceTypeCursor.moveToNext()) {
                    String name = insuranceTypeCursor.getString(1);
                    insuranceTypeList.add(name);
                }
                insuranceTypeCursor.close();

                Intent intent = new Intent(getActivity(), ShowItemNameActivity.class);
                intent.putStringArrayListExtra("item_name_list", insuranceTypeList);
                intent.putExtra("item_name_title", getResources().getString(R.string.activity_insurance_point1));
                getActivity().startActivityForResult(intent, 0);
            } else if (type_relativeLayout == v) {
                // Offers the insurance types loaded into insuranceTypeItems by initView, anchored
                // at typeTextView.
                selectorUtil.showPopMenu(typeTextView, insuranceTypeItems);
            } else if (buy_time_relativeLayout == v) {
                showBuyDatePopMenu();
                // The soft keyboard is hidden so it does not cover the date wheels that open at
                // the bottom of the screen.
                KeyUtil.hideKey(getActivity(), buy_time_relativeLayout);
            }
        }
    };
    /**
     * Bitmaps of uploaded photos in grid order; its size is the count handed to the picture
     * selector, and entry position - 1 is sent to the preview screen.
     */
    private List<Bitmap> manyImages = new ArrayList<Bitmap>();


    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment; the upload
     * threads and the HTTP callback post results here so that views and shared fields are only
     * touched on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // FALG0 means the submission was accepted. The activity check is needed because the
            // HTTP reply can arrive after the fragment has been detached.
            if (message.what == PelConfig.HANDLER_FALG0) {
                if (myDialog != null) {
                    myDialog.dismiss();
                    myDialog = null;
                }
                if (getActivity() == null) {
                    return;
                }
                //跳转到申请列表
                Intent intent = new Intent(getActivity(), ViewLoanActivity.class);
                intent.putExtra("type", InsuranceInfoFragment.menu_type_safe);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else if (PelConfig.HANDLER_FALG2 == message.what) {
                // Each finished upload counts down once, and the dialog closes only when none
                // remain. For example, three photos start the counter at 3; the first two replies
                // leave 1 and keep the dialog, and the third reaches 0 and dismisses it.
                if (--pendingUploads <= 0 && myDialog != null) {
                    myDialog.dismiss();
                    myDialog = null;
                }
                ImageBean imageBean = (ImageBean) message.obj;
                ImageUtil.addImageView(imageBean.getBitmap(),
                        insuranceImageItem, insuranceSimpleAdapter,
                        getActivity(), insurancePolicyGrid);
                insuranceSimpleAdapter.notifyDataSetChanged();
                // Joins paths in the order replies arrive; for example, null then "p1" becomes
                // "p1", and a second reply "p2" gives "p1[]p2".
                if (image1Path != null) {
                    image1Path = image1Path + "[]" + imageBean.getImgPath();
                } else {
                    image1Path = imageBean.getImgPath();
                }
                manyImages.add(imageBean.getBitmap());

            } else if (PelConfig.HANDLER_FALG3 == message.what) {

                // FALG3 means an upload failed or reading the picker result threw. It counts down
                // like a success but adds no tile, path or bitmap, so the three lists stay
                // aligned.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("加载图片失败，请重新选择图片")
                        .setNegativeButton("确定", null).create();
                alertDialog.show();
                if (--pendingUploads <= 0 && myDialog != null) {
                    myDialog.dismiss();
                    myDialog = null;
                }
            } else if (PelConfig.HANDLER_FALG4 == message.what) {
                // Unlike FALG2 and FALG3, FALG4 reads the counter without changing it.
                if (pendingUploads <= 0 && myDialog != null) {
                    myDialog.dismiss();
                    myDialog = null;
                }
            }
        }
    };
    /**
     * Shared by the upload flow and the submission; it is set to null after each dismiss so later
     * messages skip it.
     */
    private ProgressDialog myDialog = null;
    // 尚未完成的图片上传数量
    private int pendingUploads = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent and kept in view so that initView can look up
        // its children.
        view = inflater.inflate(R.layout.fragment_insurance_info, null);
        initView();
        return view;
    }


    /**
     * Needs the view field set by onCreateView. It wires the rows, seeds the grid with the add
     * tile, loads insurance types from the database and registers the click listeners.
     */
    private void initView() {
        selectorUtil = new SelectorUtil(getActivity());

        name_relativeLayout = (RelativeLayout) view.findViewById(R.id.name_relative);
        type_relativeLayout = (RelativeLayout) view.findViewById(R.id.type_relative);
        paid_relativeLayout = (RelativeLayout) view.findViewById(R.id.paid_relative);
        buy_year_relativeLayout = (RelativeLayout) view.findViewById(R.id.buy_year_relative);
        buy_time_relativeLayout = (LinearLayout) view.findViewById(R.id.buy_time_relative);

        yearTextView = (TextView) view.findViewById(R.id.year);
        monthTextView = (TextView) view.findViewById(R.id.month);

        premium_rl = (RelativeLayout) view.findViewById(R.id.premium_rl);

        name_editTextView = (TextView) view.findViewById(R.id.name_edit);
        premium_year_et = (EditText) view.findViewById(R.id.premium_year_et);
        typeTextView = (TextView) view.findViewById(R.id.type);
        paidEditText = (EditText) view.findViewById(R.id.paid);
        buy_yearEditText = (EditText) view.findViewById(R.id.buy_year);
        insurancePolicyGrid = (MultiGridView) view.findViewById(R.id.insurancePolicyGrid);
        //gridView
        Bitmap addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add);

        // Putting the add tile first makes grid position 0 the picker button, which the item
        // listener and the removal code depend on.
        insuranceImageItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> insuranceHashMap = new HashMap<String, Object>();
        insuranceHashMap.put("itemImage", addBitmap);
        insuranceImageItem.add(insuranceHashMap);
        gridViewrefurbish();
        insurancePolicyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position == 0) {
                    // The two request codes, 131 and 130, are the ones onActivityResult handles:
                    // 131 for a single camera bitmap and 130 for a "[]"-joined list of file paths.
                    PictureSelectUtil.getPictureSelect(manyImages.size(), true, getActivity(), 131, 130);
                } else {
                    Intent intent = new Intent(getActivity(), ShowManyImageActivity.class);
                    // Tile p shows bitmap p - 1 because tile 0 is the add button. countSize
                    // excludes that tile, so the add tile plus three photos gives "3"; the viewer
                    // can answer with result code 999 to remove the photo.
                    byte[] image = ImageUtil.getBitmapByte(manyImages.get(position - 1));
                    intent.putExtra("image", image);
                    intent.putExtra("countSize", "" + (insuranceImageItem.size() - 1));
                    intent.putExtra("currentSize", "" + position);//当前的位置
                    getActivity().startActivityForResult(intent, 400);
                }
            }
        });

        year_items = DateUtilty.getYear();
        month_items = DateUtilty.getMonth();

        // Insurance types are read from column 1 of insurance_type_list and copied into the array
        // that the type pop menu shows.
        Cursor insuranceTypeCursor = PalmEasyLoanApplication.getInstance().getdatabase().rawQuery("select * from insurance_type_list", null);
        List<String> insuranceTypeList = new ArrayList<String>();
        while (insuranceTypeCursor.moveToNext()) {
            String name = insuranceTypeCursor.getString(1);
            insuranceTypeList.add(name);
        }
        insuranceTypeCursor.close();

        insuranceTypeItems = new String[insuranceTypeList.size()];
        for (int i = 0; i < insuranceTypeList.size(); i++) {
            insuranceTypeItems[i] = insuranceTypeList.get(i);
        }

        name_relativeLayout.setOnClickListener(clickListener);
        type_relativeLayout.setOnClickListener(clickListener);
        buy_time_relativeLayout.setOnClickListener(clickListener);
        premium_rl.setOnClickListener(clickListener);


    }


    /**
     * Builds a new adapter over insuranceImageItem and replaces the grid's adapter; it is called
     * from initView and after a photo is removed. The binder is needed because SimpleAdapter's
     * default image binding accepts only resource ids or URI strings, not Bitmap objects;
     * returning false leaves other views to that default.
     */
    private void gridViewrefurbish() {
        insuranceSimpleAdapter = new SimpleAdapter(getActivity(), insuranceImageItem,
                R.layout.griditem_addpic, new String[]{"itemImage"},
                new int[]{R.id.imageView1});
        insuranceSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView i = (ImageView) view;
                    i.setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        insurancePolicyGrid.setAdapter(insuranceSimpleAdapter);
    }

    //保单贷
    public void addInsuranceInfo() {
        // Builds the name/value pairs in the order the request sends them; the text fields are
        // read as they currently stand, and only the fee-year field is trimmed.
        ArrayList<MapBean> mapBeans = new ArrayList<MapBean>();
        mapBeans.add(new MapBean("telephone", PalmEasyLoanApplication.getInstance().getTelephone()));
        mapBeans.add(new MapBean("insurance_company_name", name_editTextView.getText().toString()));
        mapBeans.add(new MapBean("insurance_type", typeTextView.getText().toString()));

        mapBeans.add(new MapBean("insure_fee_num", premium_year_et.getText().toString().trim()));//交费年限
        mapBeans.add(new MapBean("insure_protect_num", paidEditText.getText().toString()));
        mapBeans.add(new MapBean("insure_year_num", buy_yearEditText.getText().toString()));

        String year = "";
        // The year and month texts are set from the wheel items in showBuyDatePopMenu, and the
        // last character of each displayed item is dropped before sending.
        if (yearTextView.getText().toString().trim().length() > 0) {
            year = yearTextView.getText().toString().trim().substring(0, yearTextView.getText().toString().trim().length() - 1);
        }

        String month = "";

        if (monthTextView.getText().toString().trim().length() > 0) {
            month = monthTextView.getText().toString().trim().substring(0, monthTextView.getText().toString().trim().length() - 1);
        }
        // buy_timeline is sent as "year-month" only when both parts were picked; otherwise the key
        // is left out.
        if (year.length() > 0 && month.length() > 0) {
            mapBeans.add(new MapBean("buy_timeline", year + "-" + month));
        }
        Log.e("SWP", "year = " + year + "month " + month);
        // Sent even when no photo has been uploaded, in which case image1Path is still null.
        mapBeans.add(new MapBean("insurance_policy_list_addr", image1Path));
        // The secret is derived by HttpUtil.getNewMD5 from the endpoint's path.
        mapBeans.add(new MapBean("secret", HttpUtil.getNewMD5("/UserInsuranceInfo/add")));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PelConfig.UserInsuranceInfo_add,
                HttpUtil.postParams(mapBeans),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        // Only the status equal to PelConfig.HTTP_STATUS_CODE is handled; any
                        // other success status is ignored without feedback. appStatusIntercept
                        // returning true means it has already dealt with the response, so the
                        // handler is told to navigate only when it returns false.
                        if (PelConfig.HTTP_STATUS_CODE == arg0) {
                            String result = new String(arg2);
                            boolean flag = StatusMessageUtil.appStatusIntercept(getActivity(), result);
                            if (!flag) {
                                Gson gson = new Gson();
                                AddUserBasicInfoInterfaceJson addUserBasicInfoInterfaceJson = gson.fromJson(result, AddUserBasicInfoInterfaceJson.class);
                                handler.obtainMessage(PelConfig.HANDLER_FALG0, addUserBasicInfoInterfaceJson).sendToTarget();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // The fragment may be detached by the time the request fails, so the toast
                        // needs a live activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

    }

    /**
     * Checks run in this order: resultCode for the company name, requestCode 130 for a list of
     * file paths, requestCode 131 for a camera bitmap, then resultCode 999 for a photo removal. A
     * null intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == ResultConfig.INSURANCE_INFO_NAME_REQUEST) {
                String name_item = data.getExtras().getString("name_item");
                name_editTextView.setText(name_item);
            } else if (requestCode == 130) {
                try {
                    String manyImagePath = data.getExtras().getString("manyImagePath");
                    // Brackets are regex metacharacters, so they are escaped to split on the
                    // literal "[]" separator.
                    String paths[] = manyImagePath.split("\\[\\]");
                    // The indeterminate dialog is shown before any upload starts and is closed by
                    // the handler once the count of pending uploads falls to zero.
                    myDialog = ProgressDialog.show(getActivity(), "请稍等片刻..", "图片正在加载~", true);
                    for (int i = 0; i < paths.length; i++) {
                        // The bitmap is decoded here, before the task is built, and the final
                        // local lets the task capture it.
                        final Bitmap addbmp = ImageUtil.getBitMap(paths[i]);
                        // This Thread subclass is only used as a Runnable: the executor calls its
                        // run on one of its own worker threads rather than starting it.
                        Runnable runnable = new Thread() {
                            @Override
                            public void run() {
                                String imgPath = UploadUtil.uploadFile(
                                        getActivity(), PelConfig.UPLOAD_IMG, addbmp, null);

                                if (imgPath != null) {
                                    ImageBean imageBean = new ImageBean(imgPath, addbmp);
                                    handler.obtainMessage(PelConfig.HANDLER_FALG2, imageBean).sendToTarget();
                                } else {
                                    handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
                                }
                            }
                        };
                        // Handler messages are processed only after this method returns, so by
                        // then the counter includes every queued upload; for example, three paths
                        // give 3.
                        pendingUploads++;
                        PalmEasyLoanApplication.executor.execute(runnable);
                        // HANDLER_FALG4 is sent as soon as the last upload task has been queued,
                        // not when it finishes, so it closes the progress dialog only when no
                        // upload is pending; otherwise the last FALG2 or FALG3 closes it.
                        if (paths.length - 1 == i) {
                            handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // FALG4 closes the dialog if nothing is pending, and FALG3 then shows the
                    // failure alert and counts down once.
                    handler.obtainMessage(PelConfig.HANDLER_FALG4).sendToTarget();
                    handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
                }

            } else if (requestCode == 131) {
                try {
                    Bundle bundle = data.getExtras();
                    Bitmap capturedBitmap = (Bitmap) bundle.get("data");
                    // The camera photo is uploaded first. A successful upload posts FALG2, which
                    // adds the tile, the path and the bitmap on the main thread, and a failed one
                    // posts FALG3. setCapturedBitmap
                    // returns the thread, so the bitmap is set before start().
                    pendingUploads++;
                    new Thread() {
                        // Holds the bitmap for run, because an anonymous Thread subclass has no
                        // constructor to receive it.
                        private Bitmap capturedBitmap;

                        public Thread setCapturedBitmap(Bitmap capturedBitmap) {
                            this.capturedBitmap = capturedBitmap;
                            return this;
                        }

                        @Override
                        public void run() {
                            // The camera bitmap is sent through a separate upload method, and no
                            // progress dialog is opened for it, so here the counter only keeps its
                            // count.
                            String imgPath = UploadUtil.uploadHeadPictureFileCamrea(
                                    getActivity(), PelConfig.UPLOAD_IMG, capturedBitmap, null);
                            if (imgPath != null) {
                                handler.obtainMessage(PelConfig.HANDLER_FALG2, new ImageBean(imgPath, capturedBitmap)).sendToTarget();
                            } else {
                                handler.obtainMessage(PelConfig.HANDLER_FALG3).sendToTarget();
                            }
                            super.run();
                        }
                    }.setCapturedBitmap(capturedBitmap).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 999) {
                // Result code 999 reports a photo to remove; "currentSize" is its grid position,
                // where tile 0 is the add button. The grid item and its bitmap are dropped, along
                // with path segment position - 1 of image1Path. For example, "a[]b[]c" with
                // currentSize "2" becomes "a[]c". Removing the only path leaves image1Path null.
                int index = Integer.valueOf(data.getExtras().getString("currentSize"));
                // Grid item and bitmap are removed by the same position, minus one for the bitmap,
                // which keeps both lists aligned with the path segments.
                insuranceImageItem.remove(index);
                manyImages.remove(manyImages.get(index - 1));
                // A new adapter is built over the shortened list before it is redrawn.
                gridViewrefurbish();
                insuranceSimpleAdapter.notifyDataSetChanged();
                if (null != image1Path) {
                    // imageTemp starts as null so the first kept segment gets no leading
                    // separator.
                    String imageTemp = null;
                    String httpAddress[] = image1Path.split("\\[\\]");
                    for (int i = 0; i < httpAddress.length; i++) {
                        if (index - 1 != i) {
                            if (null == imageTemp) {
                                imageTemp = httpAddress[i];
                            } else {
                                imageTemp = imageTemp + "[]" + httpAddress[i];
                            }
                        }
                    }
                    image1Path = imageTemp;
                }
            }
        }
    }

    /**
     * popuWindow 选择
     */
    private void showBuyDatePopMenu() {
        // Fresh content with two wheels is inflated on every open. The yes button copies the
        // picked year and month into the texts that addInsuranceInfo later reads, while the no
        // button and a tap on the backdrop close the popup.
        View view = View.inflate(getActivity(), R.layout.dialog_two_selection, null);
        TextView noTextView = (TextView) view.findViewById(R.id.no);
        TextView yesTextView = (TextView) view.findViewById(R.id.yes);
        // 单击确定按钮把相应的内容填入到下面的
        yesTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The wheel indexes are looked up in the same arrays that were given to the wheel
                // adapters, so the copied text matches what the user saw.
                int pCurrent = yearWheelView.getCurrentItem();
                int cCurrent = monthWheelView.getCurrentItem();
                yearTextView.setText(yearString[pCurrent]);
                monthTextView.setText(monthString[cCurrent]);
                mpopupWindow.dismiss();
            }
        });

        yearWheelView = (WheelView) view.findViewById(R.id.id_province);
        monthWheelView = (WheelView) view.findViewById(R.id.id_city);
        yearString = DateUtilty.getYear();
        monthString = DateUtilty.getMonth();
        yearWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), yearString));
        monthWheelView.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), monthString));
        // The year wheel starts on the last entry of DateUtilty.getYear, and the month wheel
        // starts on the index that DateUtilty.getNewMonthIndex returns.
        yearWheelView.setCurrentItem(yearString.length - 1);
        monthWheelView.setCurrentItem(DateUtilty.getNewMonthIndex(monthString));
        yearWheelView.setVisibleItems(7);
        monthWheelView.setVisibleItems(7);

        // The whole overlay fades in while the wheel panel slides up from the bottom.
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.sDistrictLayout);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_bottom_in));

        // The popup is created once and reused, with only its content replaced on each call. A
        // non-null background together with focusable and outside-touchable lets outside touches
        // and the back key dismiss it on older platform versions.
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(getActivity());
            mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);
        }
        // The popup fills the screen, so a tap on the backdrop around the panel closes it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });

        PopMenuUtil.onClickViewClosePopMenu(noTextView, mpopupWindow);
        // 设置popu里的内容
        mpopupWindow.setContentView(view);
        // 显示popuwindow
        mpopupWindow.showAtLocation(buy_time_relativeLayout, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }


}
