/*
 * Serves as the app's home screen. It sets up an end-side navigation drawer built from parallel
 * title and icon arrays, and a six-cell shortcut grid whose header holds an auto-advancing banner
 * pager. Most choices replace the mainFrame container with a fragment and add a back-stack entry.
 * onCreate starts several asynchronous GET requests whose callbacks later fill static lists, the
 * pager and popup dialogs: top banner images, comment notifications, a popup banner, a warning
 * message, and a version check through Server. Small settings go through the "pref"
 * SharedPreferences file via getpreferences and SavePreferences, where a missing key reads as "0".
 * Many widgets and lists are public static fields, so they are shared by every instance of the
 * activity.
 */
package com.elsalio.as.Activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsalio.as.Adapter.CustomGridViewAdapter;
import com.elsalio.as.Adapter.NavigationDrawerAdapter;
import com.elsalio.as.Adapter.SlidingImage_Adapter_Homepage;
import com.elsalio.as.CustomView.MyTextView;
import com.elsalio.as.CustomView.MyTextViewguj;
import com.elsalio.as.Fragment.Fragement_Meeting;
import com.elsalio.as.Fragment.FragmentAllMember;
import com.elsalio.as.Fragment.FragmentChangepassword;
import com.elsalio.as.Fragment.FragmentCommity;
import com.elsalio.as.Fragment.FragmentContactUs;
import com.elsalio.as.Fragment.FragmentDonation;
import com.elsalio.as.Fragment.FragmentFeedback;
import com.elsalio.as.Fragment.FragmentHistory;
import com.elsalio.as.Fragment.FragmentMatrimonial;
import com.elsalio.as.Fragment.FragmentProfile;
import com.elsalio.as.Fragment.FragmentTermCondition;
import com.elsalio.as.Helper.DatabaseHelper;
import com.elsalio.as.Helper.Server;
import com.elsalio.as.Helper.UtillsCommon;
import com.elsalio.as.R;
import com.elsalio.as.model.NavDrawerItem;
import com.elsalio.as.model.Notification_Model;
import com.elsalio.as.model.OfferModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavigationDrawer extends AppCompatActivity {
    /**
     * Filled by chkfornewcommentdata. The list is cleared when that request starts, then gets one
     * Notification_Model per "getitemlist" entry, in response order. Because it is static, it
     * outlives this activity instance.
     */
    public static ArrayList<Notification_Model> notification_models = new ArrayList<>();
    public static CircleImageView profile_image;
    /**
     * Cleared in the onStart callbacks of getbanner and getbannerwarning. Nothing in this class
     * adds entries to it.
     */
    public static ArrayList<HashMap<String, String>> requestdata = new ArrayList<>();
    /**
     * Parallel to titles: getData reads icons[i] for each titles[i], so both arrays must keep the
     * same length and order. Both are assigned in onCreate, so calling getData before then
     * dereferences null.
     */
    private static int[] icons;
    public static MyTextView usercontact;
    public static MyTextView usermob;
    /**
     * Rebuilt from scratch on every getData call. It holds the list most recently handed out.
     */
    private static ArrayList<NavDrawerItem> data;
    /**
     * Replaced with a new main-thread Handler each time onCreate runs. The banner slideshow posts
     * through its own local Handler instead.
     */
    public static Handler handler;
    /**
     * Drawer labels. A label's array position is the position the drawer click listener switches
     * on, so reordering it changes what each row opens.
     */
    private static String[] titles;
    NavigationDrawerAdapter adapter;
    Button btnpost;
    LinearLayout bride_m;
    DatabaseHelper databaseHelper;
    ProgressDialog dialog;
    Dialog dialog1;
    EditText edtmsg;
    View footerView;
    /**
     * Labels for the six grid cells. The index here must match both gridViewImageId and the
     * position checked in the grid click listener.
     */
    String[] gridViewString = new String[]{"News", "Business", "Committee Members", "Matrimonial", "Donation", "About Us"};
    /**
     * Index of the next page the slideshow shows. The timer's Update runnable moves the pager to
     * it and then increments it, and the page change listener overwrites it with the selected
     * page.
     */
    int currentPage = 0;
    /**
     * Created only after the top banner response parses successfully, so it stays null if that
     * request fails.
     */
    Timer timer;
    public static ImageView imgdrawer;
    ImageView imggallery;
    ImageView imgselectedimage;
    CirclePageIndicator indicator;
    private InterstitialAd mInterstitialAd;
    public static DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    AppBarLayout mainView;
    LinearLayout mainlayout;
    /**
     * Spinner shown while chkfornewcommentdata's request runs. It is built non-cancelable here but
     * switched to cancelable when that request starts.
     */
    ProgressDialog pdialog;
    ProgressDialog pd1;
    ViewPager mPager;
    /**
     * Image URLs from the gettopbanner response, in response order, handed to the pager adapter.
     * This class appends to it and never clears it.
     */
    ArrayList<String> offerModels = new ArrayList<>();
    MyTextView seealltopsearch;
    LinearLayout groom_m;
    int[] gridViewImageId = new int[]{R.drawable.news, R.drawable.business, R.drawable.comitee, R.drawable.matrimonial, R.drawable.donation, R.drawable.about_us};
    /**
     * Set to offerModels.size() once the banners load. Update resets currentPage to 0 when it
     * reaches this count.
     */
    int NUM_PAGES = 0;
    boolean flag = false;
    /**
     * Filled from PackageInfo in onCreate before updatecheck runs. Both stay null if the package
     * lookup throws.
     */
    String verCode;
    String version;

    /**
     * Builds the screen in one pass and starts the network requests. Response callbacks are
     * delivered on the main thread, so none can run until onCreate returns; by then mPager,
     * indicator and the other fields they touch have been assigned.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        handler = new Handler();
        // Array position maps to drawer behaviour: 0 Home, 1 My Post, 2 links, 3 members, 4
        // history, 5 meeting, 6 profile, 7 password, 8 contact, 9 feedback, 10 rating, 11 terms,
        // 12 logout.
        titles = new String[]{"Home /\u0939\u094b\u092e", "My Post / \u092e\u0947\u0930\u0940 \u092a\u094b\u0938\u094d\u091f", "Usefull Links / \u0909\u092a\u092f\u094b\u0917\u0940 \u0915\u0921\u093c\u093f\u092f\u093e\u0901", "All  Members / \u0938\u092d\u0940 \u0938\u0926\u0938\u094d\u092f", "History Agrahari samaj / \u0907\u0924\u093f\u0939\u093e\u0938 \u0905\u0917\u094d\u0930\u093e\u0939\u093e\u0930\u0940 \u0938\u092e\u093e\u091c", "Meeting / \u0938\u092e\u094d\u092e\u0947\u0932\u0928", "Profile / \u092a\u094d\u0930\u094b\u092b\u093e\u0907\u0932", "Change   Password / \u092a\u093e\u0938\u0935\u0930\u094d\u0921 \u092c\u0926\u0932\u0947\u0902", "Contact   Us / \u0939\u092e\u0938\u0947 \u0938\u0902\u092a\u0930\u094d\u0915 \u0915\u0930\u0947\u0902", "Feedback / \u092a\u094d\u0930\u0924\u093f\u0915\u094d\u0930\u093f\u092f\u093e", "Rate us / \u0939\u092e\u0947\u0902 \u0930\u0947\u091f\u093f\u0902\u0917 \u0926\u0947\u0902", "T&C / \u0928\u093f\u092f\u092e \u0914\u0930 \u0936\u0930\u094d\u0924\u0947\u0902", "Logout / \u0932\u094b\u0917 \u0906\u0909\u091f"};
        // Thirteen entries, one per title. The first three rows share the same drawable.
        icons = new int[]{R.drawable.home, R.drawable.home, R.drawable.home, R.drawable.member, R.drawable.history, R.drawable.meeting, R.drawable.profile, R.drawable.changepass, R.drawable.contactus, R.drawable.feedback, R.drawable.rateus, R.drawable.terms, R.drawable.logout1};
        this.databaseHelper = new DatabaseHelper(this);
        // The interstitial starts loading now, so it may be ready by the time the user confirms
        // quitting in onBackPressed.
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Shared spinner for chkfornewcommentdata; the max and progress values have no visible
        // effect in spinner style.
        this.pdialog = new ProgressDialog(this);
        this.pdialog.setCancelable(false);
        this.pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.pdialog.setMessage("Please Wait........");
        this.pdialog.setProgress(0);
        this.pdialog.setMax(100);
        this.footerView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progressbar_item, null, false);
        ((AdView) findViewById(R.id.admob_adview)).loadAd(new AdRequest.Builder().build());
        // The version name and code are read before updatecheck so its comparison has local values
        // to match against.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.version = pInfo.versionName;
            this.verCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version check runs before any views are looked up. Its popup can appear over
        // whatever the rest of onCreate shows.
        updatecheck();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is hidden; the toolbar only supplies the action bar and the drawer
        // toggle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.mainView = (AppBarLayout) findViewById(R.id.mainView);
        imgdrawer = (ImageView) findViewById(R.id.imgdrawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView mDrawerList = (ListView) findViewById(R.id.list);
        this.mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        usercontact = (MyTextView) findViewById(R.id.usercontact);
        usermob = (MyTextView) findViewById(R.id.usermob);
        // Shows the stored name and mobile number. A user without saved values sees "0", the
        // default from getpreferences.
        usercontact.setText(getpreferences("username"));
        usermob.setText(getpreferences("mno"));
        // The comment sync and top banner requests start here, before the grid header exists.
        // Their results are applied only later, in callbacks.
        chkfornewcommentdata();
        banner();
        GridViewWithHeaderAndFooter androidGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_view_image_text);
        View header = LayoutInflater.from(this).inflate(R.layout.gridview_header, null);
        androidGridView.addHeaderView(header);
        androidGridView.setAdapter(new CustomGridViewAdapter(this, this.gridViewString, this.gridViewImageId));
        // The "see all" link lives inside the grid header, so it is found through
        // header.findViewById rather than on the activity.
        this.seealltopsearch = (MyTextView) header.findViewById(R.id.seealltopsearch);
        this.seealltopsearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NavigationDrawer.this.startActivity(new Intent(NavigationDrawer.this, AllCenters.class));
            }
        });
        // The pager and its indicator also sit in the header; banner's callback binds them once
        // images arrive.
        this.mPager = (ViewPager) header.findViewById(R.id.listpost1);
        this.indicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
        // Handles taps on the six grid shortcuts. Positions 0 and 1 start activities, 2 and 4 push
        // fragments, and 3 asks for a gender first. Any position other than 0 to 4 falls through
        // to About Us.
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    NavigationDrawer.this.startActivity(new Intent(NavigationDrawer.this, NewsGrid.class));
                } else if (i == 1) {
                    NavigationDrawer.this.startActivity(new Intent(NavigationDrawer.this, AddBusinessBanner.class));
                } else if (i == 2) {
                    // Replacing the container and adding to the back stack lets Back in
                    // onBackPressed pop this fragment and return to the grid.
                    FragmentCommity commity = new FragmentCommity();
                    FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.replace(R.id.mainFrame, commity);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                } else if (i == 3) {
                    // Declared final so the two inner listeners can dismiss this same dialog after
                    // a choice.
                    final Dialog dialog = new Dialog(NavigationDrawer.this);
                    // No title must be requested before setContentView, or the window throws.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.pop_up_for_metromonial);
                    // Starting from a copy of the window's current attributes keeps every other
                    // window setting; only width, height and gravity change.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    // The transparent background below lets the layout's own shape show.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // The choice views are looked up in the dialog's own content, which
                    // setContentView has already installed.
                    NavigationDrawer.this.bride_m = (LinearLayout) dialog.findViewById(R.id.bride_m);
                    NavigationDrawer.this.groom_m = (LinearLayout) dialog.findViewById(R.id.groom_m);
                    NavigationDrawer.this.bride_m.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The gender is written to the "pref" file synchronously before the
                            // transaction is committed, so it is already stored when
                            // FragmentMatrimonial is created.
                            NavigationDrawer.this.SavePreferences("gender", "Female");
                            dialog.dismiss();
                            FragmentMatrimonial fragmentMatrimonial1 = new FragmentMatrimonial();
                            FragmentTransaction mFragmentTransaction1 = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction1.replace(R.id.mainFrame, fragmentMatrimonial1);
                            mFragmentTransaction1.addToBackStack(null);
                            mFragmentTransaction1.commit();
                        }
                    });
                    NavigationDrawer.this.groom_m.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            NavigationDrawer.this.SavePreferences("gender", "Male");
                            dialog.dismiss();
                            FragmentMatrimonial fragmentMatrimonial1 = new FragmentMatrimonial();
                            FragmentTransaction mFragmentTransaction1 = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction1.replace(R.id.mainFrame, fragmentMatrimonial1);
                            mFragmentTransaction1.addToBackStack(null);
                            mFragmentTransaction1.commit();
                        }
                    });
                } else if (i == 4) {
                    FragmentDonation fragmentDonation = new FragmentDonation();
                    FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.replace(R.id.mainFrame, fragmentDonation);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                } else {
                    NavigationDrawer.this.startActivity(new Intent(NavigationDrawer.this, AboutUS.class));
                }
            }
        });
        // A newly registered user, flagged by the exact value "1" in any letter case, gets the
        // profile fragment pushed on top of the grid at once.
        if (getpreferences("isnewregister").equalsIgnoreCase("1")) {
            FragmentProfile fragmentProfile = new FragmentProfile();
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.mainFrame, fragmentProfile);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        }
        // This check only guards the popup banner and the warning request. The version, comment
        // and top banner requests were already started earlier in onCreate. Without a connection
        // the activity finishes, and the toast still shows.
        if (isNetworkAvailable()) {
            getbanner();
            getbannerwarning();
        } else {
            finish();
            Toast.makeText(this, "Internet Not Available", Toast.LENGTH_LONG).show();
        }
        this.pd1 = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        // getData reads titles and icons, so this has to come after they are assigned at the top
        // of onCreate.
        this.adapter = new NavigationDrawerAdapter(this, getData());
        mDrawerList.setAdapter(this.adapter);
        // Both open and close invalidate the options menu so it is rebuilt for the new drawer
        // state.
        this.mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                NavigationDrawer.this.supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                NavigationDrawer.this.supportInvalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };
        imgdrawer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // the drawer opens from the end side
                NavigationDrawer.mDrawerLayout.openDrawer(Gravity.END);
            }
        });
        // setDrawerListener installs the toggle as the drawer's single listener, so the toggle's
        // icon follows the drawer's slide and open/close events.
        this.mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(this.mDrawerToggle);
        // Handles taps on drawer rows. The position i is the index into titles, so the branches
        // below must stay aligned with that array.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        // popBackStack is asynchronous, so the entry count does not change while
                        // this loop runs; it queues one pop per entry. For example, with 3 stacked
                        // fragments it queues 3 pops, and the screen returns to the grid.
                        FragmentManager fm = NavigationDrawer.this.getSupportFragmentManager();
                        for (int ij = 0; ij < fm.getBackStackEntryCount(); ij++) {
                            fm.popBackStack();
                        }
                    } else if (i == 1) {
                        NavigationDrawer.this.startActivity(new Intent(NavigationDrawer.this, My_post.class));
                    } else if (i == 2) {
                        NavigationDrawer.this.startActivity(new Intent(NavigationDrawer.this, Usefull_Link.class));
                    } else if (i == 3) {
                        // Most fragment rows are guarded by a connectivity check. Without a
                        // connection only a toast appears, and the drawer still closes below.
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            FragmentAllMember fragmentAllMember = new FragmentAllMember();
                            FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.mainFrame, fragmentAllMember);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 4) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            FragmentHistory fragmentHistory = new FragmentHistory();
                            FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.mainFrame, fragmentHistory);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 5) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            Fragement_Meeting meeting = new Fragement_Meeting();
                            FragmentTransaction mFragmentTransaction1 = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction1.replace(R.id.mainFrame, meeting);
                            mFragmentTransaction1.addToBackStack(null);
                            mFragmentTransaction1.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 6) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            FragmentProfile fragmentProfile = new FragmentProfile();
                            FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.mainFrame, fragmentProfile);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 7) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            FragmentChangepassword fragmentChangepassword = new FragmentChangepassword();
                            FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.mainFrame, fragmentChangepassword);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 8) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            FragmentContactUs fragmentContactUs = new FragmentContactUs();
                            FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.mainFrame, fragmentContactUs);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 9) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            FragmentFeedback fragmentFeedback = new FragmentFeedback();
                            FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.mainFrame, fragmentFeedback);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 10) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            // Opens the app's store listing through an ACTION_VIEW intent, which
                            // any handler for that URI can serve.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elsalio.as&hl=en"));
                            NavigationDrawer.this.startActivity(browserIntent);
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 11) {
                        if (NavigationDrawer.this.isNetworkAvailable()) {
                            FragmentTermCondition fragmentTermCondition = new FragmentTermCondition();
                            FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                            mFragmentTransaction.replace(R.id.mainFrame, fragmentTermCondition);
                            mFragmentTransaction.addToBackStack(null);
                            mFragmentTransaction.commit();
                        } else {
                            Toast.makeText(NavigationDrawer.this, "Internet Not Available", Toast.LENGTH_LONG).show();
                        }
                    } else if (i == 12) {
                        // Logout stores "0" under "mno", the same value getpreferences returns for
                        // a missing key. It then finishes this activity and starts the login
                        // splash.
                        NavigationDrawer.this.SavePreferences("mno", "0");
                        NavigationDrawer.this.finish();
                        NavigationDrawer.this.startActivity(new Intent(NavigationDrawer.this, Logonregistersplash.class));
                    }
                } catch (Exception e) {
                }
                // The same end side that imgdrawer opens, so the drawer closes after every
                // selection.
                if (NavigationDrawer.mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    NavigationDrawer.mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
        // The storage permission is requested last. If it is denied, onRequestPermissionsResult
        // finishes the activity; the boolean result is not used here.
        isStoragePermissionGranted();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * test whether the API server can be reached.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * On API 23 and above it checks READ_EXTERNAL_STORAGE. If the permission is missing, it
     * requests it with request code 1 and returns false at once, and the user's answer arrives
     * later in onRequestPermissionsResult. Below API 23 permissions are granted at install time,
     * so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("Check default-->", "Permission is granted");
                return true;
            }
            Log.e("Ask Again-->", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        Log.e("Default granted-->", "Permission is granted");
        return true;
    }

    /**
     * Request code 1 matches isStoragePermissionGranted. An empty grantResults array, which
     * Android sends when the request is interrupted, counts as a denial and closes the activity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("granted", "yes");
                    return;
                } else {
                    Log.e("granted", "no");
                    finish();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Never returns null, because a missing key yields "0", so callers can call equalsIgnoreCase
     * on the result directly. A value stored under the key as a non-String type would throw
     * ClassCastException.
     */
    private String getpreferences(String key_name) {
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key_name, "0");
    }

    /**
     * Back first pops one fragment if any are stacked. Otherwise it asks for confirmation.
     * super.onBackPressed is never called, so Back alone never closes the activity.
     */
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Log.e("MainActivity", "popping backstack");
            fm.popBackStack();
            return;
        }
        new AlertDialog.Builder(this).setMessage("Sure you want to quit?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both branches finish the activity. The interstitial is shown only if its load,
                // started in onCreate, has already completed.
                if (NavigationDrawer.this.mInterstitialAd.isLoaded()) {
                    NavigationDrawer.this.mInterstitialAd.show();
                    NavigationDrawer.this.finish();
                    return;
                }
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                NavigationDrawer.this.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
        Log.e("MainActivity", "nothing on backstack, calling super");
    }

    /**
     * Stops the slideshow timer with the screen, so it no longer posts to this instance's pager.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Static, so it uses the static titles and icons arrays. Each call creates a new list and
     * stores it in data. Ids are string concatenations: for example i = 0 gives "5000" and i = 12
     * gives "50012".
     */
    public static ArrayList<NavDrawerItem> getData() {
        data = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            NavDrawerItem navItem = new NavDrawerItem();
            navItem.setId("500" + i);
            navItem.setTitle(titles[i]);
            navItem.setIcon(icons[i]);
            data.add(navItem);
        }
        return data;
    }

    /**
     * Each call replaces the dialog1 field. The close listener reads the field when clicked, so it
     * dismisses whichever dialog1 is current at that moment.
     */
    public void bannerpopup(String banner) {
        this.dialog1 = new Dialog(this);
        this.dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog1.setContentView(R.layout.popup_banner);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(this.dialog1.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        this.dialog1.getWindow().setAttributes(lp);
        // The animation style is written straight into the window's current attributes object,
        // after lp has been applied.
        this.dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        this.dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imgbanner = (ImageView) this.dialog1.findViewById(R.id.imgbanner);
        TextView tvbannerId = (TextView) this.dialog1.findViewById(R.id.tvbannerId);
        // the banner text arrives HTML-escaped, so it is decoded twice
        tvbannerId.setText(Html.fromHtml(Html.fromHtml(banner).toString()));
        ImageView imgclose = (ImageView) this.dialog1.findViewById(R.id.imgclose);
        imgclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NavigationDrawer.this.dialog1.dismiss();
            }
        });
        this.dialog1.show();
    }

    /**
     * Requests "getbanner" and reads only the first element of the JSON array response. Any
     * "success" value other than "0" (letter case ignored) shows the "banner" text in a popup.
     * Missing keys or an empty array throw, and the empty catch ignores them silently.
     */
    public void getbanner() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getbanner");
        // AsyncHttpClient.get appends params to the URL as a query string. The callbacks run later
        // on the thread that issued the call.
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                NavigationDrawer.requestdata.clear();
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject jsonObject = response.getJSONObject(0);
                    if (!jsonObject.getString("success").equalsIgnoreCase("0")) {
                        String banner = jsonObject.getString("banner");
                        NavigationDrawer.this.bannerpopup(banner);
                    }
                } catch (Exception e) {
                }
            }

            // Only this JSONObject overload of onFailure is overridden. Failures that
            // JsonHttpResponseHandler reports with a JSONArray or raw-string body go to its other
            // overloads instead.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

    /**
     * Sends the stored "uniqcode" as User_Mobile. If the first array element's "success" is not
     * "0", its three display fields are passed to warningpopup.
     */
    public void getbannerwarning() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "getwarning");
        params.put("User_Mobile", getpreferences("uniqcode"));
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            public void onStart() {
                Log.e("params", UtillsCommon.API + String.valueOf(params));
                NavigationDrawer.requestdata.clear();
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response", "" + response.toString());
                try {
                    JSONObject jsonObject = response.getJSONObject(0);
                    if (!jsonObject.getString("success").equalsIgnoreCase("0")) {
                        String msg = jsonObject.getString("Message_Display");
                        String title1 = jsonObject.getString("Title_Display");
                        String page_name = jsonObject.getString("Page_Name");
                        Log.e("Message_Display", "" + msg);
                        Log.e("Title_Display", "" + title1);
                        Log.e("Page_Name", "" + page_name);
                        NavigationDrawer.this.warningpopup(title1, msg, page_name);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "" + e.toString());
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled by Back or by touching outside it, so only the button closes
     * it. The button opens FragmentProfile only when page_name equals "FragmentProfile" ignoring
     * case; for example, "fragmentprofile" navigates, while any other value just dismisses.
     */
    public void warningpopup(String title, String msg, final String page_name) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_warning);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // These views are cast to MyTextViewguj, so the popup_warning layout must declare them
        // with that type, or the cast throws.
        MyTextViewguj tvwarning = (MyTextViewguj) dialog.findViewById(R.id.tvwarning);
        MyTextViewguj tvmessage = (MyTextViewguj) dialog.findViewById(R.id.tvmessage);
        Button btngotopage = (Button) dialog.findViewById(R.id.btngotopage);
        tvwarning.setText(title);
        tvmessage.setText(msg);
        btngotopage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (page_name.equalsIgnoreCase("FragmentProfile")) {
                    FragmentProfile fragmentProfile = new FragmentProfile();
                    FragmentTransaction mFragmentTransaction = NavigationDrawer.this.getSupportFragmentManager().beginTransaction();
                    mFragmentTransaction.replace(R.id.mainFrame, fragmentProfile);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends "Getallpostcomment" with the stored uniqcode and expects a JSONObject whose
     * "getitemlist" array holds the comment notifications. Each item is added to
     * notification_models and stored through DatabaseHelper.
     */
    public void chkfornewcommentdata() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "Getallpostcomment");
        params.put("usercode", getpreferences("uniqcode"));
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            public void onStart() {
                // The shared spinner is shown only if it is not already showing, and is made
                // cancelable so the user can close it while waiting.
                if (!NavigationDrawer.this.pdialog.isShowing()) {
                    NavigationDrawer.this.pdialog.show();
                    NavigationDrawer.this.pdialog.setCancelable(true);
                }
                // The list is cleared at the start of each request. Items are then appended in
                // response order, so notification_models.get(i) below is always the item just
                // built from Data entry i.
                NavigationDrawer.notification_models.clear();
            }

            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The spinner is dismissed before parsing. A failed request never reaches this
                // line, and onFailure below does not dismiss it.
                NavigationDrawer.this.pdialog.dismiss();
                try {
                    JSONArray Data = response.getJSONArray("getitemlist");
                    Log.e("getitemlist", "" + Data.toString());
                    for (int i = 0; i < Data.length(); i++) {
                        JSONObject object = Data.getJSONObject(i);
                        String usercode = object.getString("usercode");
                        String postcode = object.getString("postcode");
                        String comment = object.getString("comment");
                        String profilepic = object.getString("profile");
                        String message = object.getString("message");
                        Notification_Model notification = new Notification_Model();
                        notification.setUsercode(usercode);
                        notification.setComment(comment);
                        notification.setProfile(profilepic);
                        notification.setMessage(message);
                        notification.setPostcode(postcode);
                        NavigationDrawer.notification_models.add(notification);
                        // The stored notifications are reloaded for every response item, so rows
                        // inserted for earlier items count. An empty table means the item is
                        // inserted directly, with "0" as the final constructor argument.
                        ArrayList<Notification_Model> notification1 = NavigationDrawer.this.databaseHelper.getNotification();
                        if (notification1.size() == 0) {
                            NavigationDrawer.this.databaseHelper.addnotification(new Notification_Model(NavigationDrawer.notification_models.get(i).getUsercode(), NavigationDrawer.notification_models.get(i).getPostcode(), NavigationDrawer.notification_models.get(i).getComment(), NavigationDrawer.notification_models.get(i).getProfile(), NavigationDrawer.notification_models.get(i).getMessage(), "0"));
                        } else {
                            // When the table already has rows, the current item is added only if
                            // CheckNotificationAlreadyInDBorNot returns false for its postcode,
                            // usercode and comment. The check sits inside a loop over the stored
                            // rows, so it runs once per stored row.
                            for (int j = 0; j < notification1.size(); j++) {
                                if (!NavigationDrawer.this.databaseHelper.CheckNotificationAlreadyInDBorNot(NavigationDrawer.notification_models.get(i).getPostcode(), NavigationDrawer.notification_models.get(i).getUsercode(), NavigationDrawer.notification_models.get(i).getComment())) {
                                    Log.e("else", "notavailable");
                                    NavigationDrawer.this.databaseHelper.addnotification(new Notification_Model(NavigationDrawer.notification_models.get(i).getUsercode(), NavigationDrawer.notification_models.get(i).getPostcode(), NavigationDrawer.notification_models.get(i).getComment(), NavigationDrawer.notification_models.get(i).getProfile(), NavigationDrawer.notification_models.get(i).getMessage(), "0"));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A missing key stops parsing at that item. Items already processed remain in
                    // the list and in the database.
                    Log.e("Exception", "" + e.toString());
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

    /**
     * Loads the top banner images into the header pager and starts a 3-second auto-advance. The
     * response must be a JSON array whose first element carries "success" equal to "1".
     */
    public void banner() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("requestfor", "gettopbanner");
        client.get(UtillsCommon.API, params, new JsonHttpResponseHandler() {
            // The handler keeps its own progress dialog, separate from pdialog and from the
            // activity's dialog field.
            ProgressDialog dialog;

            public void onStart() {
                this.dialog = new ProgressDialog(NavigationDrawer.this);
                this.dialog.setMessage("Please Wait...");
                this.dialog.show();
                // Marked non-cancelable after show, so the user cannot dismiss it while the banner
                // list loads.
                this.dialog.setCancelable(false);
                Log.e("params", UtillsCommon.API + String.valueOf(params));
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response45", "" + response.toString());
                try {
                    // The success flag is read only from the first element, but every element,
                    // including the first, is read for "Image". The first element therefore
                    // carries both the flag and an image.
                    if (response.getJSONObject(0).getString("success").equalsIgnoreCase("1")) {
                        for (int i = 0; i < response.length(); i++) {
                            String imageurl = response.getJSONObject(i).getString("Image");
                            new OfferModel().setImage(imageurl);
                            NavigationDrawer.this.offerModels.add(imageurl);
                        }
                        // The adapter is created once, after all URLs have been collected, so the
                        // pager shows the full list in response order.
                        NavigationDrawer.this.mPager.setAdapter(new SlidingImage_Adapter_Homepage(NavigationDrawer.this, NavigationDrawer.this.offerModels));
                        NavigationDrawer.this.indicator.setViewPager(NavigationDrawer.this.mPager);
                        // The indicator radius is 5 dp converted to pixels; on a screen with
                        // density 2.0 this gives 10 px.
                        NavigationDrawer.this.indicator.setRadius(5.0f * NavigationDrawer.this.getResources().getDisplayMetrics().density);
                        NavigationDrawer.this.NUM_PAGES = NavigationDrawer.this.offerModels.size();
                        final Handler handler = new Handler();
                        // advances the slideshow and wraps around after the last page
                        final Runnable Update = new Runnable() {
                            public void run() {
                                // currentPage++ passes the old value to setCurrentItem and then
                                // increments it. For example, with NUM_PAGES = 3 the pages go 0,
                                // 1, 2; then currentPage equals 3, resets to 0, and page 0 shows
                                // again.
                                if (NavigationDrawer.this.currentPage == NavigationDrawer.this.NUM_PAGES) {
                                    NavigationDrawer.this.currentPage = 0;
                                }
                                NavigationDrawer.this.mPager.setCurrentItem(NavigationDrawer.this.currentPage++, true);
                            }
                        };
                        // The first advance comes after 3000 ms and then every 3000 ms. TimerTask
                        // runs on the timer's own thread, so it posts to a Handler created here on
                        // the main thread, because the ViewPager may only be touched from that
                        // thread. onDestroy cancels the timer.
                        NavigationDrawer.this.timer = new Timer();
                        NavigationDrawer.this.timer.schedule(new TimerTask() {
                            public void run() {
                                handler.post(Update);
                            }
                        }, 3000, 3000);
                        // The listener is registered on the indicator, which forwards page events
                        // from the pager it was bound to above.
                        NavigationDrawer.this.indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            public void onPageSelected(int position) {
                                // Keeps currentPage equal to the selected page, whether the
                                // selection came from a swipe or from the timer.
                                NavigationDrawer.this.currentPage = position;
                            }

                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                    }
                } catch (Exception e) {
                }
                // Dismissed here after parsing, even if parsing threw. onFinish below dismisses it
                // again on both the success and failure paths.
                this.dialog.dismiss();
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }

            public void onFinish() {
                this.dialog.dismiss();
            }
        });
    }

    /**
     * Fetches version records through the Server helper, with the query already in the URL and no
     * params. Each array element is compared case-insensitively with the local versionCode and
     * versionName, and a mismatch in either shows the update popup. For example, local code "12"
     * against a server code "13" triggers it. If the package lookup failed, verCode is null,
     * equalsIgnoreCase returns false, and the popup shows.
     */
    public void updatecheck() {
        Server.get(this, "http://api.example/AndroidClass/api.aspx?Requestfor=checkapprovestatus", null, new JsonHttpResponseHandler() {
            public void onStart() {
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.e("response version", "" + response.toString());
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        String servercode = object.getString("versioncode");
                        String servername = object.getString("versionname");
                        // This test runs once per array element, so each mismatching element opens
                        // its own update dialog.
                        if (!servercode.equalsIgnoreCase(NavigationDrawer.this.verCode) || !servername.equalsIgnoreCase(NavigationDrawer.this.version)) {
                            NavigationDrawer.this.appupdate();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The activity-level dialog is dismissed only if it exists; a null field is
                // skipped.
                if (NavigationDrawer.this.dialog != null) {
                    NavigationDrawer.this.dialog.dismiss();
                }
                if (errorResponse != null) {
                    Log.e("info", String.valueOf(errorResponse));
                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }
        });
    }

    /**
     * Builds a blocking update prompt that cannot be cancelled by Back or an outside touch. The
     * update button opens the store listing without dismissing the dialog, so the prompt is still
     * there when the user comes back. The exit button dismisses it and closes this activity
     * together with the activities below it in the task that share its affinity.
     */
    public void appupdate() {
        final Dialog dialog_update = new Dialog(this);
        dialog_update.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_update.setContentView(R.layout.popup_update);
        dialog_update.setCancelable(false);
        dialog_update.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog_update.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog_update.getWindow().setAttributes(lp);
        // Uses the DialogAnimation style, unlike the banner and warning popups, which use
        // DialogAnimation_2.
        dialog_update.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog_update.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnupdate = (Button) dialog_update.findViewById(R.id.btnupdate);
        Button btnexit = (Button) dialog_update.findViewById(R.id.btnexit);
        btnupdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elsalio.as"));
                NavigationDrawer.this.startActivity(intent);
            }
        });
        btnexit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_update.dismiss();
                NavigationDrawer.this.finish();
                NavigationDrawer.this.finishAffinity();
            }
        });
        dialog_update.show();
    }

    /**
     * commit writes synchronously on the calling thread, so the value is on disk before the caller
     * continues, for example before finish() during logout. The boolean result is ignored.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences("pref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
