/*
 * Collects a loan applicant's supporting records in two switchable tabs that share one container,
 * and rebuilds the chosen tab's layout from a fresh inflation on every switch. Tab 2 holds four
 * collapsible sections listing company legal, office worker, unit commercial and student records.
 * Tab 3 holds house, car, insurance and debt sections. Every list lives in a static field of
 * StringValueUtilty, and the expand/collapse state lives in static PelConfig flags, so both
 * outlive this activity. Expanding a section posts a Message whose handler binds that list to an
 * adapter; editor activities return through onActivityResult, which upserts the record by id and
 * rebinds.
 */
package com.lorveto.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorveto.adapter.CarProductionAdapter;
import com.lorveto.adapter.CompanyLegalPersonAdapter;
import com.lorveto.adapter.HouseinfoAdapter;
import com.lorveto.adapter.InsuranceAdapter;
import com.lorveto.adapter.LiabilitiesAdapter;
import com.lorveto.adapter.OfficeWorkerAdapter;
import com.lorveto.adapter.StudentInfoListAdapter;
import com.lorveto.json.AddStudentInfoDataJson;
import com.lorveto.json.CarInfoDataJson;
import com.lorveto.json.CimpanyLegalData;
import com.lorveto.json.EmployeeInfoListItemJson;
import com.lorveto.json.HouseInfoDataJson;
import com.lorveto.json.HouseInfoListItemJson;
import com.lorveto.json.InsuranceInfoDataJson;
import com.lorveto.json.ManagerInfoListItemJson;
import com.lorveto.json.OfficeWorkerDataJson;
import com.lorveto.json.StudentInfoListItemJson;
import com.lorveto.json.UserCarInfoListItemJson;
import com.lorveto.json.UserDebtInfoDataJson;
import com.lorveto.json.UserDebtInfoListItemJson;
import com.lorveto.json.UserInsuranceInfoListItemJson;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.pel.PelConfig;
import com.lorveto.pel.StringValueUtilty;
import com.lorveto.pel.Utility;
import com.lorveto.util.StatusMessageUtil;

import java.util.List;

/**
 * Registered as the close callback of its own StatusMessageUtil in initView; doclose reacts only
 * to the no-network close type.
 */
public class AddNewUserTwoActivity extends BaseActivity implements StatusMessageUtil.CloseActivityWay {
	//back
	private ImageView returnImageView;
	
	/**
	 * Read once in onCreate. It becomes "" when the launching intent carries no extras, and null
	 * when the extras lack the key. It is passed on to the unit commercial, student, house, car,
	 * insurance and debt editors, and to the debt editor when a listed debt is tapped.
	 */
	private String client_info_id;
	
	//tab
	private TextView tab2TextView;
	private TextView tab3TextView;
	
	/**
	 * Holds one inflated tab at a time, because showTab2 and showTab3 call removeAllViews before
	 * addView; the other tab's views are detached on every switch.
	 */
	private LinearLayout tabLayout;
	
	
	/**
	 * Replaced by a fresh inflation on each showTab2 call; the tab-2 section methods search inside
	 * it, so they act on the views currently shown.
	 */
	private View tab2View;
	/**
	 * Reinflated by every showTab3 call and searched by the tab3Point methods, in the same way as
	 * tab2View.
	 */
	private View tab3View;
	
	//tab2 point1
	private ImageView tab2Point1CheckImageView;
	//point1listView
	private ListView companyLegalPersonListView;
	//tab2 point2
	private ImageView tab2Point2CheckImageView;
	//ListView
	private ListView workListView;
	//tab2 point3
	private ImageView tab2Point3CheckImageView;
	private ListView unitCommercialListView;
	//tab2point4
	private ImageView tab2Point4CheckImageView;
	private ListView studentListView;
	
	/**
	 * Tab-3 views are assigned only in showTab3, so they stay null until tab 3 has been shown
	 * once. The handler branches that use them are posted only from tab-3 section methods, and the
	 * tab-3 result branches call showTab3 first.
	 */
	private TextView addHouseInfoTextView;
	private TextView addCarInfoTextView;
	private TextView addInsuranceTextView;
	private TextView addLiabilitiesTextView;
	private ListView houseInfoListView;
	private ListView carProductionListView;
	private ListView insuranceListView;
	private ListView liabilitiesListView;
	
	//point1
	private RelativeLayout point1RelativeLayout;
	//point2
	private RelativeLayout point2RelativeLayout;
	//point3
	private RelativeLayout point3RelativeLayout;
	//point4
	private RelativeLayout point4RelativeLayout;
	
	/**
	 * Arrow images of the tab-3 section headers; each toggle method swaps the drawable between its
	 * expanded and collapsed image.
	 */
	private ImageView tab3Point1CheckImageView;
	private ImageView tab3Point2CheckImageView;
	private ImageView tab3Point3CheckImageView;
	private ImageView tab3Point4CheckImageView;
	private ImageView tab3Point5CheckImageView;

	/**
	 * Created in initView, where this activity registers itself as its close callback.
	 */
	private StatusMessageUtil statusmessageutil;

	/**
	 * Assigned and wired only when section 1 of tab 2 expands, so its clicks reach
	 * tab2ClickListener only after that.
	 */
	private TextView addCompanyLegalTextView;
	/**
	 * Assigned on the first expansion of section 2; sections 3 and 4 assign the two buttons below
	 * the same way.
	 */
	private TextView addOfficeWorkerTextView;

	private TextView addUnitCommercialTextView; 
	private TextView addStudentTextView;

	/**
	 * Handles the back image and the two tab headers. A header click swaps the two header
	 * backgrounds and then rebuilds the chosen tab from scratch.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == returnImageView) {
				// Non-operators return to the product detail screen when PelConfig.BACK is set;
				// everyone else goes to IndexActivity with the fragment signal set and user info
				// marked changed. loan_id is copied into the intent before it is cleared, so the
				// target still receives it; clearing it first would send "".
				if(!PalmEasyLoanApplication.getInstance().isOperator() && PelConfig.BACK) {
					Intent intent = new Intent(AddNewUserTwoActivity.this, ProductDetailActivity.class);
					intent.putExtra("LoanId", StringValueUtilty.loan_id);
					StringValueUtilty.clientInfoId = "";
					StringValueUtilty.loan_id = "";
					startActivity(intent);
					// finish() only marks the activity to close; the method keeps running, so the
					// list clearing below happens after either branch.
					finish();
				}else {
					StringValueUtilty.clientInfoId = "";
					Intent intent = new Intent(AddNewUserTwoActivity.this, IndexActivity.class);
					PalmEasyLoanApplication.getInstance().setFragmentSingal("myfragment");
					PalmEasyLoanApplication.getInstance().setIsUserInfoChanged(true);
					startActivity(intent);
					finish();
				}
				//清空数据
				StringValueUtilty.userHouseInfoListItems.removeAll(StringValueUtilty.userHouseInfoListItems);
				// removeAll with the list itself as the argument empties that same list object in
				// place. Adapters and any other holder of the reference therefore see it empty,
				// rather than keeping a detached copy.
				StringValueUtilty.infoListItemJsons.removeAll(StringValueUtilty.infoListItemJsons);
				StringValueUtilty.employeeInfoListItems.removeAll(StringValueUtilty.employeeInfoListItems);
				StringValueUtilty.unitCommercialItems.removeAll(StringValueUtilty.unitCommercialItems);
				StringValueUtilty.userCarInfoListItems.removeAll(StringValueUtilty.userCarInfoListItems);
				StringValueUtilty.userInsuranceInfoListItems.removeAll(StringValueUtilty.userInsuranceInfoListItems);
				StringValueUtilty.userDebtInfoListItems.removeAll(StringValueUtilty.userDebtInfoListItems);
				StringValueUtilty.student_info_list.removeAll(StringValueUtilty.student_info_list);
			} else if (v == tab2TextView) {
				tab2TextView.setBackgroundResource(R.drawable.wefrew_on);
				tab3TextView.setBackgroundResource(R.drawable.wefrew);
				showTab2();
			} else if (v == tab3TextView) {
				tab2TextView.setBackgroundResource(R.drawable.wefrew);
				tab3TextView.setBackgroundResource(R.drawable.wefrew_on);
				showTab3();
			}
		}
	};
	
	/**
	 * Created as a field, so it binds to the looper of the thread that constructs the activity,
	 * the main thread. handleMessage runs there after the posting method has returned.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Every message first checks the tab-3 request, then dispatches on msg.what. msg.obj is
		// the static list that the matching check method passed in, so assigning it back leaves
		// the field pointing at the same object.
		public void handleMessage(Message msg) {
			// A value of 3 in PelConfig.FLAG_SHOW_TAB switches to tab 3 on the next message of any
			// kind; resetting it to -1 makes it fire once. showTab3 posts its own house message,
			// which is queued and handled later rather than re-entering this call.
			if (PelConfig.FLAG_SHOW_TAB==3) {
				PelConfig.FLAG_SHOW_TAB=-1;
				tab2TextView.setBackgroundResource(R.drawable.wefrew);
				tab3TextView.setBackgroundResource(R.drawable.wefrew_on);
				showTab3();
			}
			// Each branch binds an adapter only when its list has items. With an empty list
			// nothing is bound, which after a tab rebuild leaves the fresh ListView empty.
			// Utility.setListViewHeightBasedOnChildren follows every setAdapter in this file.
			if (msg.what==PelConfig.HANDLER_FALG2) {
				StringValueUtilty.infoListItemJsons=(List<ManagerInfoListItemJson>)msg.obj;
				if(StringValueUtilty.infoListItemJsons.size()>0){
					companyLegalPersonListView.setAdapter(new CompanyLegalPersonAdapter(AddNewUserTwoActivity.this, StringValueUtilty.infoListItemJsons,companyLegalPersonListView));
					Utility.setListViewHeightBasedOnChildren(companyLegalPersonListView);
					// Tapping a row opens the company legal editor for that row's id with request
					// code 11. onActivityResult does not look at request codes, so the editor's
					// result code alone picks the list to update.
					companyLegalPersonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent = new Intent(AddNewUserTwoActivity.this,AddCompanyLegalActivity.class); 
							// position indexes the static list as it stands at tap time, which is
							// the same object the adapter was given.
							intent.putExtra("CompanyManagerInfoId",StringValueUtilty.infoListItemJsons.get(position).getCompany_manager_info_id());
							startActivityForResult(intent, 11);
						}
					});
				}
			} else if (msg.what==PelConfig.HANDLER_FALG3) {
				// Office worker list, same pattern as the branch above; rows open
				// AddOfficeWorkerActivity with the row's employee id.
				StringValueUtilty.employeeInfoListItems=(List<EmployeeInfoListItemJson>)msg.obj;
				if(StringValueUtilty.employeeInfoListItems.size()>0){
					workListView.setAdapter(new OfficeWorkerAdapter(AddNewUserTwoActivity.this, StringValueUtilty.employeeInfoListItems,workListView));
					Utility.setListViewHeightBasedOnChildren(workListView);
					workListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent = new Intent(AddNewUserTwoActivity.this,AddOfficeWorkerActivity.class); 
							intent.putExtra("EmployeeInfoId",StringValueUtilty.employeeInfoListItems.get(position).getEmployee_info_id());
							startActivityForResult(intent, 11);
						}
					});
				}
			}else if (msg.what==PelConfig.HANDLER_FALG4) {
				// Unit commercial rows reuse CompanyLegalPersonAdapter and the
				// "CompanyManagerInfoId" extra of the company legal rows, but open
				// AddUnitCompanyLegalActivity. A saved edit comes back with result code 7, not 1.
				StringValueUtilty.unitCommercialItems=(List<ManagerInfoListItemJson>)msg.obj;
				if(StringValueUtilty.infoListItemJsons!=null&&StringValueUtilty.unitCommercialItems.size()>0){
					unitCommercialListView.setAdapter(new CompanyLegalPersonAdapter(AddNewUserTwoActivity.this, StringValueUtilty.unitCommercialItems,unitCommercialListView));
					Utility.setListViewHeightBasedOnChildren(unitCommercialListView);
					unitCommercialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent = new Intent(AddNewUserTwoActivity.this,AddUnitCompanyLegalActivity.class); 
							intent.putExtra("CompanyManagerInfoId",StringValueUtilty.unitCommercialItems.get(position).getCompany_manager_info_id());
							startActivityForResult(intent, 11);
						}
					});
				}
			}else if (msg.what==PelConfig.HANDLER_FALG5) {
				// House list; tapping opens HouseInfoActivity with the row's house id under
				// "UserHouseInfoId".
				StringValueUtilty.userHouseInfoListItems=(List<HouseInfoListItemJson>)msg.obj;
				if(StringValueUtilty.userHouseInfoListItems!=null&&StringValueUtilty.userHouseInfoListItems.size()>0){
					houseInfoListView.setAdapter(new HouseinfoAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userHouseInfoListItems,houseInfoListView));
					Utility.setListViewHeightBasedOnChildren(houseInfoListView);
					houseInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent=new Intent(AddNewUserTwoActivity.this,HouseInfoActivity.class);
							intent.putExtra("UserHouseInfoId",StringValueUtilty.userHouseInfoListItems.get(position).getUser_house_info_id());
							startActivityForResult(intent,11);
						}
					});
				}
			}else if (msg.what==PelConfig.HANDLER_FALG6) {
				// Car list; rows open CarInfoActivity keyed by "UserCarInfoId".
				StringValueUtilty.userCarInfoListItems=(List<UserCarInfoListItemJson>)msg.obj;
				if(StringValueUtilty.userCarInfoListItems!=null&&StringValueUtilty.userCarInfoListItems.size()>0){
					carProductionListView.setAdapter(new CarProductionAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userCarInfoListItems,carProductionListView));
					Utility.setListViewHeightBasedOnChildren(carProductionListView);
					carProductionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent=new Intent(AddNewUserTwoActivity.this,CarInfoActivity.class);
							intent.putExtra("UserCarInfoId",StringValueUtilty.userCarInfoListItems.get(position).getUser_car_info_id());
							startActivityForResult(intent,11);
						}
					});
				}
			}else if (msg.what==PelConfig.HANDLER_FALG7) {
				// Insurance list; rows open InsuranceActivity keyed by "UserInsuranceInfoId".
				StringValueUtilty.userInsuranceInfoListItems=(List<UserInsuranceInfoListItemJson>)msg.obj;
				if(StringValueUtilty.userInsuranceInfoListItems!=null&&StringValueUtilty.userInsuranceInfoListItems.size()>0){
					insuranceListView.setAdapter(new InsuranceAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userInsuranceInfoListItems,insuranceListView));
					Utility.setListViewHeightBasedOnChildren(insuranceListView);
					insuranceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent=new Intent(AddNewUserTwoActivity.this,InsuranceActivity.class);
							intent.putExtra("UserInsuranceInfoId",StringValueUtilty.userInsuranceInfoListItems.get(position).getUser_insurance_info_id());
							startActivityForResult(intent,11);
						}
					});
				}
			}else if (msg.what==PelConfig.HANDLER_FALG8) {
				// Debt list; rows open LiabilitiesActivity with both the debt id and
				// client_info_id, the only row editor that gets the client id.
				StringValueUtilty.userDebtInfoListItems=(List<UserDebtInfoListItemJson>)msg.obj;
				if(StringValueUtilty.userDebtInfoListItems!=null&&StringValueUtilty.userDebtInfoListItems.size()>0){
					liabilitiesListView.setAdapter(new LiabilitiesAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userDebtInfoListItems,liabilitiesListView));
					Utility.setListViewHeightBasedOnChildren(liabilitiesListView);
					liabilitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							Intent intent=new Intent(AddNewUserTwoActivity.this,LiabilitiesActivity.class);
							intent.putExtra("UserDebtInfoId",StringValueUtilty.userDebtInfoListItems.get(position).getUser_debt_info_id());
							intent.putExtra("client_info_id", client_info_id);
							startActivityForResult(intent,11);
						}
					});
				}
			} else if(msg.what==PelConfig.HANDLER_FALG9) {
				// Student list; rows open StudentInfoActivity keyed by "StudentInfoId", and a
				// saved student returns result code 20.
				StringValueUtilty.student_info_list=(List<StudentInfoListItemJson>)msg.obj;
				if(StringValueUtilty.student_info_list!=null&&StringValueUtilty.student_info_list.size()>0){
					studentListView.setAdapter(new StudentInfoListAdapter(AddNewUserTwoActivity.this, StringValueUtilty.student_info_list,studentListView));
					Utility.setListViewHeightBasedOnChildren(studentListView);
					studentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent intent=new Intent(AddNewUserTwoActivity.this,StudentInfoActivity.class);
							intent.putExtra("StudentInfoId",StringValueUtilty.student_info_list.get(position).getStudent_info_id());
							startActivityForResult(intent,11);
						}
					});
				}
			}
		};
	};

	/**
	 * Wired to the tab-2 section headers and add buttons. Header clicks toggle that section, and
	 * add clicks start a blank editor with request code 2. Only the unit commercial and student
	 * editors receive client_info_id.
	 */
	private View.OnClickListener tab2ClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The point layout fields are shared with tab 3. showTab2 reassigns them to the tab-2
			// headers, so these comparisons match only while tab 2 is the one built.
			if (point1RelativeLayout==v) {
				tab2Point1CheckUnafeView();
			} else if (v==point2RelativeLayout) {
				tab2Point2CheckUnafeView();
			} else if (v==point3RelativeLayout) {
				tab2Point3CheckUnafeView();
			} else if (v==point4RelativeLayout) {
				tab2Point4CheckUnafeView();
			} else if (addCompanyLegalTextView==v) {
				Intent intent=new Intent(AddNewUserTwoActivity.this,AddCompanyLegalActivity.class);
				startActivityForResult(intent,2);
			} else if (v==addOfficeWorkerTextView) {
				Intent intent=new Intent(AddNewUserTwoActivity.this,AddOfficeWorkerActivity.class);
				startActivityForResult(intent, 2);
			} else if (v==addUnitCommercialTextView) {
				Intent intent=new Intent(AddNewUserTwoActivity.this,AddUnitCompanyLegalActivity.class);
				intent.putExtra("client_info_id", client_info_id);
				startActivityForResult(intent,2);
			} else if(addStudentTextView==v) {
				Intent intent=new Intent(AddNewUserTwoActivity.this,StudentInfoActivity.class);
				intent.putExtra("client_info_id", client_info_id);
				startActivityForResult(intent,2);
			}
		}
	};

	/**
	 * Wired in showTab3 to the tab-3 headers and add buttons. The house, car and insurance editors
	 * start for result. Adding a debt instead starts LiabilitiesActivity plainly and finishes this
	 * activity.
	 */
	private View.OnClickListener tab3ClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v==point1RelativeLayout) {
				tab3Point1CheckUnafe();
			} else if (v==point2RelativeLayout) {
				tab3Point2CheckUnafe();
			} else if (point3RelativeLayout==v) {
				tab3Point3CheckUnafe();
			} else if (point4RelativeLayout==v) {
				tab3Point4CheckUnafe();
			} else if (v==tab3Point5CheckImageView) {
			} else if (v==addHouseInfoTextView) {
				// The house and car adds set PelConfig.RETURN_DEBT to -1, and the debt add sets it
				// to 0; the insurance add leaves whatever value is already there.
				PelConfig.RETURN_DEBT=-1;
				Intent intent=new Intent(AddNewUserTwoActivity.this,HouseInfoActivity.class);
				intent.putExtra("client_info_id", client_info_id);
				startActivityForResult(intent, 2);
			} else if (v==addCarInfoTextView) {
				PelConfig.RETURN_DEBT=-1;
				Intent intent=new Intent(AddNewUserTwoActivity.this,CarInfoActivity.class);
				intent.putExtra("client_info_id", client_info_id);
				startActivityForResult(intent, 2);
			} else if (v==addInsuranceTextView) {
				Intent intent=new Intent(AddNewUserTwoActivity.this,InsuranceActivity.class);
				intent.putExtra("client_info_id", client_info_id);
				startActivityForResult(intent, 2);
			} else if (addLiabilitiesTextView==v) {
				PelConfig.RETURN_DEBT=0;
				Intent intent=new Intent(AddNewUserTwoActivity.this,LiabilitiesActivity.class);
				intent.putExtra("client_info_id", client_info_id);
				// Because this activity finishes here, no result from this button reaches
				// onActivityResult. The result code 3 branch serves edits started from a listed
				// debt row.
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws when a window feature is requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_new_user2);
		try {
			// getExtras() returns null when the intent has no extras, and the resulting
			// NullPointerException is caught to give "". A missing key throws nothing, because
			// getString returns null, so client_info_id can still be null.
			client_info_id = this.getIntent().getExtras().getString("client_info_id");
		} catch (Exception e) {
			client_info_id = "";
		}
		initView();
	}
	
	/**
	 * Builds tab 2 first. Then it sets PelConfig.RETURN_LOAN_DEBT to 2 and registers the close
	 * callback, before wiring the back image and tab headers to clickListener.
	 */
	private void initView() {
		statusmessageutil=new StatusMessageUtil();
		//back
		returnImageView = (ImageView) findViewById(R.id.returnImage);

		//tab
		tab2TextView = (TextView) findViewById(R.id.tab2);
		tab3TextView = (TextView) findViewById(R.id.tab3);
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		// Tab-3 views stay null until a header click, a handler message or a result shows tab 3.
		showTab2();
		PelConfig.RETURN_LOAN_DEBT=2;
		statusmessageutil.setCloseActivityWay(this);
		tab2TextView.setOnClickListener(clickListener);
		tab3TextView.setOnClickListener(clickListener);
		returnImageView.setOnClickListener(clickListener); 
	}
	
	/**
	 * Rebuilds tab 2 from a new inflation. The three list views are looked up here, before any
	 * section expands, because onActivityResult binds them right after calling this method even
	 * when their section stays collapsed.
	 */
	private void showTab2(){
		tabLayout.removeAllViews();
		tab2View=View.inflate(this, R.layout.tab2_datum, null);
		workListView=(ListView)tab2View.findViewById(R.id.workList);
		unitCommercialListView=(ListView)tab2View.findViewById(R.id.unitCommercialListView);
		studentListView=(ListView)tab2View.findViewById(R.id.studentList);
		//point1
		tab2Point1CheckImageView=(ImageView)tab2View.findViewById(R.id.tab2Point1Check);
		point1RelativeLayout=(RelativeLayout)tab2View.findViewById(R.id.point1);
		point1RelativeLayout.setOnClickListener(tab2ClickListener);
		//point2
		tab2Point2CheckImageView=(ImageView)tab2View.findViewById(R.id.tab2Point2CheckImageView);
		point2RelativeLayout=(RelativeLayout)tab2View.findViewById(R.id.point2);
		point2RelativeLayout.setOnClickListener(tab2ClickListener);
		// Flags 2 to 4 are forced true on every rebuild, so the next click on section 2, 3 or 4
		// takes the expanding branch.
		PelConfig.ADD_NEW_USER_TAB2_FLAG2=true;
		//point3
		tab2Point3CheckImageView=(ImageView)tab2View.findViewById(R.id.tab2Point3CheckImageView);
		point3RelativeLayout=(RelativeLayout)tab2View.findViewById(R.id.point3);
		point3RelativeLayout.setOnClickListener(tab2ClickListener);
		PelConfig.ADD_NEW_USER_TAB2_FLAG3=true;
		//point4
		tab2Point4CheckImageView=(ImageView)tab2View.findViewById(R.id.tab2Point4CheckImageView);
		point4RelativeLayout=(RelativeLayout)tab2View.findViewById(R.id.point4);
		point4RelativeLayout.setOnClickListener(tab2ClickListener);
		PelConfig.ADD_NEW_USER_TAB2_FLAG4=true;
		// Section 1 is toggled instead of reset, so its state after a rebuild depends on FLAG1's
		// previous value. If the flag is true, the section expands and the flag becomes false; a
		// following rebuild then takes the collapsing branch and sets it true.
		tab2Point1CheckUnafeView();
		// The view is attached after section 1 is toggled; its list binding is posted to handler,
		// so the binding runs after attachment.
		tabLayout.addView(tab2View);
	}
	
	/**
	 * Toggles section 1 of tab 2. Expanding shows the description block, switches the header to
	 * the highlighted colors and drawables, wires the add button and posts the list for binding;
	 * collapsing hides the block and restores the colors. Each call flips FLAG1, so two clicks
	 * return it to its starting value.
	 */
	private void tab2Point1CheckUnafeView() {
		LinearLayout point1DescLayout=(LinearLayout)tab2View.findViewById(R.id.point1Desc);
		RelativeLayout pointLayout=(RelativeLayout)tab2View.findViewById(R.id.point1);
		TextView circleOnTextView=(TextView)tab2View.findViewById(R.id.circleOn);
		TextView companyTextView=(TextView)tab2View.findViewById(R.id.company);
		//listView
		companyLegalPersonListView=(ListView)tab2View.findViewById(R.id.companyLegalPersonListView);
		if (PelConfig.ADD_NEW_USER_TAB2_FLAG1) {
			point1DescLayout.setVisibility(View.VISIBLE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle_on);
			companyTextView.setTextColor(getResources().getColor(R.color.white));
			tab2Point1CheckImageView.setImageResource(R.drawable.shangla);
			addCompanyLegalTextView=(TextView)tab2View.findViewById(R.id.addCompanyLegal);
			addCompanyLegalTextView.setOnClickListener(tab2ClickListener);
			checkCompanyLegalPerson();
			PelConfig.ADD_NEW_USER_TAB2_FLAG1=false;
		} else {
			point1DescLayout.setVisibility(View.GONE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle);
			companyTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab2Point1CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB2_FLAG1=true;
		}
	}
	
	private void checkCompanyLegalPerson() {
		// Posts the static list instead of binding here; the HANDLER_FALG2 branch binds it once
		// control returns to the main looper.
		handler.obtainMessage(PelConfig.HANDLER_FALG2, StringValueUtilty.infoListItemJsons).sendToTarget();
	}

	/**
	 * Section 2 follows the same toggle pattern on FLAG2 and binds the office worker list through
	 * HANDLER_FALG3.
	 */
	private void tab2Point2CheckUnafeView() {
		LinearLayout point2DescLayout=(LinearLayout)tab2View.findViewById(R.id.point2Desc);
		RelativeLayout pointLayout=(RelativeLayout)tab2View.findViewById(R.id.point2);
		TextView circleOnTextView=(TextView)tab2View.findViewById(R.id.circle);
		TextView toWorkTextView=(TextView)tab2View.findViewById(R.id.toWork);
		//listview
		workListView=(ListView)tab2View.findViewById(R.id.workList);
		if (PelConfig.ADD_NEW_USER_TAB2_FLAG2) {
			point2DescLayout.setVisibility(View.VISIBLE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle_on);
			toWorkTextView.setTextColor(getResources().getColor(R.color.white));
			tab2Point2CheckImageView.setImageResource(R.drawable.shangla);
			// Found through the activity window rather than tab2View. This reaches the button
			// because section 2 only toggles from a click, after showTab2 has attached tab2View.
			addOfficeWorkerTextView=(TextView)findViewById(R.id.addOfficeWorker);
			addOfficeWorkerTextView.setOnClickListener(tab2ClickListener);
			checkOfficeWorkerList();
			PelConfig.ADD_NEW_USER_TAB2_FLAG2=false;
		} else {
			point2DescLayout.setVisibility(View.GONE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle);
			toWorkTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab2Point2CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB2_FLAG2=true;
		}
	}
	
	/**
	 * Posts the office worker list for the HANDLER_FALG3 branch.
	 */
	private void checkOfficeWorkerList() {
		handler.obtainMessage(PelConfig.HANDLER_FALG3, StringValueUtilty.employeeInfoListItems).sendToTarget();
	}

	/**
	 * Section 3 toggles on FLAG3 and binds the unit commercial list through HANDLER_FALG4.
	 */
	private void tab2Point3CheckUnafeView() {
		LinearLayout point3DescLayout=(LinearLayout)tab2View.findViewById(R.id.point3Desc);
		RelativeLayout pointLayout=(RelativeLayout)tab2View.findViewById(R.id.point3);
		TextView circleOnTextView = (TextView)tab2View.findViewById(R.id.circle3);
		TextView unitCommercialTextView=(TextView)tab2View.findViewById(R.id.unitCommercial);
		//listView
		unitCommercialListView = (ListView)tab2View.findViewById(R.id.unitCommercialListView);
		if (PelConfig.ADD_NEW_USER_TAB2_FLAG3) {
			point3DescLayout.setVisibility(View.VISIBLE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle_on);
			unitCommercialTextView.setTextColor(getResources().getColor(R.color.white));
			tab2Point3CheckImageView.setImageResource(R.drawable.shangla);
			addUnitCommercialTextView=(TextView)findViewById(R.id.addUnitCommercial);
			addUnitCommercialTextView.setOnClickListener(tab2ClickListener);
			checkUnitCommercialList();
			PelConfig.ADD_NEW_USER_TAB2_FLAG3=false;
		} else {
			point3DescLayout.setVisibility(View.GONE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle);
			unitCommercialTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab2Point3CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB2_FLAG3=true;
		}
	}

	private void checkUnitCommercialList() {
		handler.obtainMessage(PelConfig.HANDLER_FALG4, StringValueUtilty.unitCommercialItems).sendToTarget();
	}

	/**
	 * Section 4 toggles on FLAG4 and binds the student list through HANDLER_FALG9.
	 */
	private void tab2Point4CheckUnafeView(){
		LinearLayout point4DescLayout=(LinearLayout)tab2View.findViewById(R.id.point4Desc);
		RelativeLayout pointLayout=(RelativeLayout)tab2View.findViewById(R.id.point4);
		TextView circleOnTextView =(TextView)tab2View.findViewById(R.id.circle4);
		TextView studentTextView = (TextView)tab2View.findViewById(R.id.student);
		//listView
		studentListView = (ListView)tab2View.findViewById(R.id.studentList);
		if (PelConfig.ADD_NEW_USER_TAB2_FLAG4) {
			point4DescLayout.setVisibility(View.VISIBLE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle_on);
			studentTextView.setTextColor(getResources().getColor(R.color.white));
			tab2Point4CheckImageView.setImageResource(R.drawable.shangla);
			addStudentTextView = (TextView) findViewById(R.id.addstudent);
			addStudentTextView.setOnClickListener(tab2ClickListener);
			checkStudentList();
			PelConfig.ADD_NEW_USER_TAB2_FLAG4=false;
		} else {
			point4DescLayout.setVisibility(View.GONE);
			pointLayout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circleOnTextView.setBackgroundResource(R.drawable.datum_circle);
			studentTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab2Point4CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB2_FLAG4=true;
		}
	}

	private void checkStudentList() {
		handler.obtainMessage(PelConfig.HANDLER_FALG9, StringValueUtilty.student_info_list).sendToTarget();
	}

	/**
	 * Rebuilds tab 3. The car, insurance and debt lists are looked up up front for
	 * onActivityResult, and the house list is assigned inside tab3Point1CheckUnafe before this
	 * method returns. The four shared point layout fields are rebound to the tab-3 headers and
	 * tab3ClickListener.
	 */
	private void showTab3(){
		tabLayout.removeAllViews();
		tab3View=View.inflate(this, R.layout.tab3_datum, null);
		carProductionListView=(ListView)tab3View.findViewById(R.id.carProductionListView);
		insuranceListView=(ListView)tab3View.findViewById(R.id.insuranceListView);
		liabilitiesListView=(ListView)tab3View.findViewById(R.id.liabilitiesListView);
		addHouseInfoTextView=(TextView)tab3View.findViewById(R.id.addHouseInfo);
		addCarInfoTextView=(TextView)tab3View.findViewById(R.id.addCarInfo);
		addInsuranceTextView=(TextView)tab3View.findViewById(R.id.addInsurance);
		addLiabilitiesTextView=(TextView)tab3View.findViewById(R.id.addLiabilities);
		tab3Point1CheckImageView=(ImageView)tab3View.findViewById(R.id.tab3Point1Check);
		tab3Point2CheckImageView=(ImageView)tab3View.findViewById(R.id.tab3Point2Check);
		tab3Point3CheckImageView=(ImageView)tab3View.findViewById(R.id.tab3Point3Check);
		tab3Point4CheckImageView=(ImageView)tab3View.findViewById(R.id.tab3Point4Check);
		tab3Point5CheckImageView=(ImageView)tab3View.findViewById(R.id.tab3Point5Check);

		point1RelativeLayout=(RelativeLayout)tab3View.findViewById(R.id.point1);
		point2RelativeLayout=(RelativeLayout)tab3View.findViewById(R.id.point2);
		point3RelativeLayout=(RelativeLayout)tab3View.findViewById(R.id.point3);
		point4RelativeLayout=(RelativeLayout)tab3View.findViewById(R.id.point4);
		point1RelativeLayout.setOnClickListener(tab3ClickListener);
		point2RelativeLayout.setOnClickListener(tab3ClickListener);
		point3RelativeLayout.setOnClickListener(tab3ClickListener);
		point4RelativeLayout.setOnClickListener(tab3ClickListener);
		// Flags 2 to 4 are reset here but FLAG1 is not; tab3Point1CheckUnafe below flips it, just
		// as section 1 of tab 2 is flipped.
		PelConfig.ADD_NEW_USER_TAB3_FLAG2=true;
		PelConfig.ADD_NEW_USER_TAB3_FLAG3=true;
		PelConfig.ADD_NEW_USER_TAB3_FLAG4=true;
		tab3Point5CheckImageView.setOnClickListener(tab3ClickListener);
		addLiabilitiesTextView.setOnClickListener(tab3ClickListener);
		addHouseInfoTextView.setOnClickListener(tab3ClickListener);
		addCarInfoTextView.setOnClickListener(tab3ClickListener);
		addInsuranceTextView.setOnClickListener(tab3ClickListener);

		tab3Point1CheckUnafe();
		tabLayout.addView(tab3View);
	}
	
	/**
	 * Toggles the house section on FLAG1. Unlike tab 2, the tab-3 add buttons are wired once in
	 * showTab3, not on expand.
	 */
	private void tab3Point1CheckUnafe() {
		LinearLayout point1DescLayout=(LinearLayout)tab3View.findViewById(R.id.point1Desc);
		RelativeLayout point1Layout=(RelativeLayout)tab3View.findViewById(R.id.point1);
		TextView circle1TextView=(TextView)tab3View.findViewById(R.id.circle1);
		TextView houseInfoTextView=(TextView)tab3View.findViewById(R.id.houseInfo);
		//listView
		houseInfoListView=(ListView)tab3View.findViewById(R.id.houseInfolistView);
		if (PelConfig.ADD_NEW_USER_TAB3_FLAG1) {
			point1DescLayout.setVisibility(View.VISIBLE);
			point1Layout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circle1TextView.setBackgroundResource(R.drawable.datum_circle_on);
			houseInfoTextView.setTextColor(getResources().getColor(R.color.white));
			tab3Point1CheckImageView.setImageResource(R.drawable.shangla);
			checkHouseInfo();
			PelConfig.ADD_NEW_USER_TAB3_FLAG1=false;
		} else {
			point1DescLayout.setVisibility(View.GONE);
			point1Layout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circle1TextView.setBackgroundResource(R.drawable.datum_circle);
			houseInfoTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab3Point1CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB3_FLAG1=true;
		}
	}

	private void checkHouseInfo() {
		// Posts the house list for the HANDLER_FALG5 branch.
		handler.obtainMessage(PelConfig.HANDLER_FALG5, StringValueUtilty.userHouseInfoListItems).sendToTarget();
	}

	/**
	 * Car section: toggles on FLAG2 and binds through HANDLER_FALG6.
	 */
	private void tab3Point2CheckUnafe() {
		LinearLayout point2DescLayout=(LinearLayout)tab3View.findViewById(R.id.point2Desc);
		RelativeLayout point2Layout=(RelativeLayout)tab3View.findViewById(R.id.point2);
		TextView circle2TextView=(TextView)tab3View.findViewById(R.id.circle2);
		TextView carpProductionTextView=(TextView)tab3View.findViewById(R.id.carProduction);
		//listview
		carProductionListView=(ListView)tab3View.findViewById(R.id.carProductionListView);
		if (PelConfig.ADD_NEW_USER_TAB3_FLAG2) {
			point2DescLayout.setVisibility(View.VISIBLE);
			point2Layout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circle2TextView.setBackgroundResource(R.drawable.datum_circle_on);
			carpProductionTextView.setTextColor(getResources().getColor(R.color.white));
			tab3Point2CheckImageView.setImageResource(R.drawable.shangla);
			checkCarInfo();
			PelConfig.ADD_NEW_USER_TAB3_FLAG2=false;
		} else {
			point2DescLayout.setVisibility(View.GONE);
			point2Layout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circle2TextView.setBackgroundResource(R.drawable.datum_circle);
			carpProductionTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab3Point2CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB3_FLAG2=true;
		}
	}
	
	private void checkCarInfo() {
		handler.obtainMessage(PelConfig.HANDLER_FALG6, StringValueUtilty.userCarInfoListItems).sendToTarget();
	}

	/**
	 * Insurance section: toggles on FLAG3 and binds through HANDLER_FALG7.
	 */
	private void tab3Point3CheckUnafe() {
		LinearLayout point3DescLayout=(LinearLayout)tab3View.findViewById(R.id.point3Desc);
		RelativeLayout point3Layout=(RelativeLayout)tab3View.findViewById(R.id.point3);
		TextView circle3TextView=(TextView)tab3View.findViewById(R.id.circle3);
		TextView insuranceTextView=(TextView)tab3View.findViewById(R.id.insurance);
		//listView
		insuranceListView=(ListView)tab3View.findViewById(R.id.insuranceListView);
		if (PelConfig.ADD_NEW_USER_TAB3_FLAG3) {
			point3DescLayout.setVisibility(View.VISIBLE);
			point3Layout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circle3TextView.setBackgroundResource(R.drawable.datum_circle_on);
			insuranceTextView.setTextColor(getResources().getColor(R.color.white));
			tab3Point3CheckImageView.setImageResource(R.drawable.shangla);
			checkInsuranceInfo();
			PelConfig.ADD_NEW_USER_TAB3_FLAG3=false;
		} else {
			point3DescLayout.setVisibility(View.GONE);
			point3Layout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circle3TextView.setBackgroundResource(R.drawable.datum_circle);
			insuranceTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab3Point3CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB3_FLAG3=true;
		}
	}
	
	private void checkInsuranceInfo() {
		handler.obtainMessage(PelConfig.HANDLER_FALG7, StringValueUtilty.userInsuranceInfoListItems).sendToTarget();
	}

	/**
	 * Debt section: toggles on FLAG4 and binds through HANDLER_FALG8.
	 */
	private void tab3Point4CheckUnafe() {
		LinearLayout point4DescLayout=(LinearLayout)tab3View.findViewById(R.id.point4Desc);
		RelativeLayout point4Layout=(RelativeLayout)tab3View.findViewById(R.id.point4);
		TextView circle4TextView=(TextView)tab3View.findViewById(R.id.circle4);
		TextView liabilitiesTextView=(TextView)tab3View.findViewById(R.id.liabilities);
		//listView
		liabilitiesListView=(ListView)tab3View.findViewById(R.id.liabilitiesListView);
		if (PelConfig.ADD_NEW_USER_TAB3_FLAG4) {
			point4DescLayout.setVisibility(View.VISIBLE);
			point4Layout.setBackgroundColor(getResources().getColor(R.color.gray10));
			circle4TextView.setBackgroundResource(R.drawable.datum_circle_on);
			liabilitiesTextView.setTextColor(getResources().getColor(R.color.white));
			tab3Point4CheckImageView.setImageResource(R.drawable.shangla);
			checkLiabitiesInfo();
			PelConfig.ADD_NEW_USER_TAB3_FLAG4=false;
		} else {
			point4DescLayout.setVisibility(View.GONE);
			point4Layout.setBackgroundColor(getResources().getColor(R.color.gray7));
			circle4TextView.setBackgroundResource(R.drawable.datum_circle);
			liabilitiesTextView.setTextColor(getResources().getColor(R.color.gray10));
			tab3Point4CheckImageView.setImageResource(R.drawable.xiala);
			PelConfig.ADD_NEW_USER_TAB3_FLAG4=true;
		}
	}
	
	private void checkLiabitiesInfo() {
		handler.obtainMessage(PelConfig.HANDLER_FALG8, StringValueUtilty.userDebtInfoListItems).sendToTarget();
	}

	/**
	 * Dispatches on resultCode alone and ignores requestCode (2 for adds, 11 for row edits). Codes
	 * 1, 2, 20 and 7 rebuild tab 2, and codes 3, 4, 5 and 6 rebuild tab 3. Any other code, such as
	 * the 0 a cancelled editor returns, changes nothing and data is not read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch rebuilds the tab first so the list view fields point at the displayed
		// inflation. It then reads the saved record from the extras, upserts it into the static
		// list by id and rebinds.
		if(resultCode==1){
			showTab2();
			CimpanyLegalData companyLegal=(CimpanyLegalData)data.getExtras().getSerializable("companyLegal");
			ManagerInfoListItemJson itemJson=new ManagerInfoListItemJson(companyLegal.getTitle(), companyLegal.getCompany_manager_info_id(), "0");
			// Upsert: every item whose id equals the returned id gets the new title and check
			// status "0", and a new item is appended only when no id matched. Example: with ids
			// [a, b], a returned b updates b and the size stays 2; a returned c is appended and
			// the size becomes 3.
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.infoListItemJsons.size(); i++) {
				if (StringValueUtilty.infoListItemJsons.get(i).getCompany_manager_info_id().equals(companyLegal.getCompany_manager_info_id())) {
					flag=false;
					StringValueUtilty.infoListItemJsons.get(i).setTitle(companyLegal.getTitle());
					StringValueUtilty.infoListItemJsons.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.infoListItemJsons.add(itemJson);
			}
			// Binds directly with a new adapter; the message posted by showTab2's section-1 toggle
			// may bind the same list again afterwards.
			companyLegalPersonListView.setAdapter(new CompanyLegalPersonAdapter(AddNewUserTwoActivity.this, StringValueUtilty.infoListItemJsons,companyLegalPersonListView));
			Utility.setListViewHeightBasedOnChildren(companyLegalPersonListView);
		} else if (resultCode==2) {
			showTab2();
			// Result 2 carries an OfficeWorkerDataJson under "officeWorker", matched on employee
			// id.
			OfficeWorkerDataJson officeWorker=(OfficeWorkerDataJson)data.getExtras().getSerializable("officeWorker");
			EmployeeInfoListItemJson itemJson=new EmployeeInfoListItemJson(officeWorker.getTitle(), officeWorker.getEmployee_info_id(), "0");
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.employeeInfoListItems.size(); i++) {
				if (StringValueUtilty.employeeInfoListItems.get(i).getEmployee_info_id().equals(officeWorker.getEmployee_info_id())) {
					flag=false;
					StringValueUtilty.employeeInfoListItems.get(i).setTitle(officeWorker.getTitle());
					StringValueUtilty.employeeInfoListItems.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.employeeInfoListItems.add(itemJson);
			}
			workListView.setAdapter(new OfficeWorkerAdapter(AddNewUserTwoActivity.this, StringValueUtilty.employeeInfoListItems,workListView));
			Utility.setListViewHeightBasedOnChildren(workListView);
		} else if(resultCode==20){
			showTab2();
			// Result 20 carries the student record under "studentInfo", matched on student id.
			AddStudentInfoDataJson studentInfo = (AddStudentInfoDataJson)data.getExtras().getSerializable("studentInfo");
			StudentInfoListItemJson itemJson = new StudentInfoListItemJson(studentInfo.getTitle(),studentInfo.getStudent_info_id(),"0");
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.student_info_list.size(); i++) {
				if (StringValueUtilty.student_info_list.get(i).getStudent_info_id().equals(studentInfo.getStudent_info_id())) {
					flag=false;
					StringValueUtilty.student_info_list.get(i).setTitle(studentInfo.getTitle());
					StringValueUtilty.student_info_list.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.student_info_list.add(itemJson);
			}
			studentListView.setAdapter(new StudentInfoListAdapter(AddNewUserTwoActivity.this, StringValueUtilty.student_info_list,studentListView));
			Utility.setListViewHeightBasedOnChildren(studentListView);
		} else if(resultCode==3){
			showTab3();
			// Result 3 carries the debt under "userDebt", matched on debt id, and rebuilds tab 3.
			UserDebtInfoDataJson userDebt = (UserDebtInfoDataJson)data.getExtras().getSerializable("userDebt");
			UserDebtInfoListItemJson itemJson = new UserDebtInfoListItemJson(userDebt.getTitle(),userDebt.getUser_debt_info_id(),"0");
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.userDebtInfoListItems.size(); i++) {
				if (StringValueUtilty.userDebtInfoListItems.get(i).getUser_debt_info_id().equals(userDebt.getUser_debt_info_id())) {
					flag=false;
					StringValueUtilty.userDebtInfoListItems.get(i).setTitle(userDebt.getTitle());
					StringValueUtilty.userDebtInfoListItems.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.userDebtInfoListItems.add(itemJson);
			}
			liabilitiesListView.setAdapter(new LiabilitiesAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userDebtInfoListItems,liabilitiesListView));
			Utility.setListViewHeightBasedOnChildren(liabilitiesListView);
		} else if(resultCode==4){
			showTab3();
			// Result 4 carries the car under "carInfo", matched on car id.
			CarInfoDataJson carInfo = (CarInfoDataJson)data.getExtras().getSerializable("carInfo");
			UserCarInfoListItemJson itemJson = new UserCarInfoListItemJson(carInfo.getTitle(),carInfo.getUser_car_info_id(),"0");
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.userCarInfoListItems.size(); i++) {
				if (StringValueUtilty.userCarInfoListItems.get(i).getUser_car_info_id().equals(carInfo.getUser_car_info_id())) {
					flag=false;
					StringValueUtilty.userCarInfoListItems.get(i).setTitle(carInfo.getTitle());
					StringValueUtilty.userCarInfoListItems.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.userCarInfoListItems.add(itemJson);
			}
			carProductionListView.setAdapter(new CarProductionAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userCarInfoListItems,carProductionListView));
			Utility.setListViewHeightBasedOnChildren(carProductionListView);
		} else if(resultCode==5){
			showTab3();
			// Result 5 carries the house under "houseInfo", matched on house id.
			HouseInfoDataJson houseInfo = (HouseInfoDataJson)data.getExtras().getSerializable("houseInfo");
			HouseInfoListItemJson itemJson = new HouseInfoListItemJson(houseInfo.getTitle(),houseInfo.getUser_house_info_id(),"0");
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.userHouseInfoListItems.size(); i++) {
				if (StringValueUtilty.userHouseInfoListItems.get(i).getUser_house_info_id().equals(houseInfo.getUser_house_info_id())) {
					flag=false;
					StringValueUtilty.userHouseInfoListItems.get(i).setTitle(houseInfo.getTitle());
					StringValueUtilty.userHouseInfoListItems.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.userHouseInfoListItems.add(itemJson);
			}
			houseInfoListView.setAdapter(new HouseinfoAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userHouseInfoListItems,houseInfoListView));
			Utility.setListViewHeightBasedOnChildren(houseInfoListView);
		} else if(resultCode==6){
			showTab3();
			// Result 6 carries the insurance record under "insurance", matched on insurance id.
			InsuranceInfoDataJson insurance = (InsuranceInfoDataJson)data.getExtras().getSerializable("insurance");
			UserInsuranceInfoListItemJson itemJson = new UserInsuranceInfoListItemJson(insurance.getTitle(), insurance.getUser_insurance_info_id(), "0");
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.userInsuranceInfoListItems.size(); i++) {
				if (StringValueUtilty.userInsuranceInfoListItems.get(i).getUser_insurance_info_id().equals(insurance.getUser_insurance_info_id())) {
					flag=false;
					StringValueUtilty.userInsuranceInfoListItems.get(i).setTitle(insurance.getTitle());
					StringValueUtilty.userInsuranceInfoListItems.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.userInsuranceInfoListItems.add(itemJson);
			}
			insuranceListView.setAdapter(new InsuranceAdapter(AddNewUserTwoActivity.this, StringValueUtilty.userInsuranceInfoListItems,insuranceListView));
			Utility.setListViewHeightBasedOnChildren(insuranceListView);
		} else if (resultCode==7) {
			showTab2();
			// Result 7 uses the same extra key and data class as result 1, but the record goes
			// into unitCommercialItems.
			CimpanyLegalData companyLegal=(CimpanyLegalData)data.getExtras().getSerializable("companyLegal");
			ManagerInfoListItemJson itemJson=new ManagerInfoListItemJson(companyLegal.getTitle(), companyLegal.getCompany_manager_info_id(), "0");
			boolean flag=true;
			for (int i = 0; i < StringValueUtilty.unitCommercialItems.size(); i++) {
				if (StringValueUtilty.unitCommercialItems.get(i).getCompany_manager_info_id().equals(companyLegal.getCompany_manager_info_id())) {
					flag=false;
					StringValueUtilty.unitCommercialItems.get(i).setTitle(companyLegal.getTitle());
					StringValueUtilty.unitCommercialItems.get(i).setCheck_status("0");
				}
			}
			if (flag) {
				StringValueUtilty.unitCommercialItems.add(itemJson);
			}
			unitCommercialListView.setAdapter(new CompanyLegalPersonAdapter(AddNewUserTwoActivity.this,StringValueUtilty.unitCommercialItems,unitCommercialListView));
			Utility.setListViewHeightBasedOnChildren(unitCommercialListView);
		}
	}

	@Override
	public void doclose(int closeType) {
		// Finishes only for PelConfig.NONETWORK_CLOSE; other close types leave the activity open.
		if(closeType==PelConfig.NONETWORK_CLOSE) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears clientInfoId and all eight lists, then returns to IndexActivity.
		// Unlike the back image, it neither checks the operator or PelConfig.BACK nor sets the
		// fragment signal or clears loan_id.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StringValueUtilty.clientInfoId = "";
			//清空数据
			StringValueUtilty.userHouseInfoListItems.removeAll(StringValueUtilty.userHouseInfoListItems);
			StringValueUtilty.infoListItemJsons.removeAll(StringValueUtilty.infoListItemJsons);
			StringValueUtilty.employeeInfoListItems.removeAll(StringValueUtilty.employeeInfoListItems);
			StringValueUtilty.unitCommercialItems.removeAll(StringValueUtilty.unitCommercialItems);
			StringValueUtilty.userCarInfoListItems.removeAll(StringValueUtilty.userCarInfoListItems);
			StringValueUtilty.userInsuranceInfoListItems.removeAll(StringValueUtilty.userInsuranceInfoListItems);
			StringValueUtilty.userDebtInfoListItems.removeAll(StringValueUtilty.userDebtInfoListItems);
			StringValueUtilty.student_info_list.removeAll(StringValueUtilty.student_info_list);
			Intent intent = new Intent(AddNewUserTwoActivity.this, IndexActivity.class);
			startActivity(intent);
			finish();
		}
		// Reached for every key, back included; for back, finish() has already been called by
		// then.
		return super.onKeyDown(keyCode, event);
	}

}
