/*
 * Keeps the app's local SQLite database: onCreate builds a Cart table and a Wishlist table from
 * the column-name constants, and a Data table whose six text columns hold notification records.
 * Data is the only table the methods here read or write. Rows go in as plain strings. Duplicates
 * are checked by the post, user and comment triple, and Status is rewritten per post and user.
 * Readers rebuild Notification_Model objects by column position. The database itself is opened
 * through the helper on each call.
 */
package com.elsalio.as.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elsalio.as.model.Notification_Model;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade, which is empty, so tables already on a
     * device keep their old columns.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Variya";
    public static final String TABLE_NAME = "Cart";
    public static final String TABLE_NAME_Wishlist = "Wishlist";
    /**
     * Serves as the autoincrement primary key of both Cart and Wishlist; the product's own id goes
     * in COL_PRODUCTID, a separate column.
     */
    public static final String COL_PROID = "product_id";
    public static final String COL_PROPACKING = "product_packing";
    public static final String COL_PROUNIT = "product_unit";
    public static final String COL_PROIMAGE_THUMB="product_mrpThumb";
    public static final String COL_PROIMAGE="product_img";
    public static final String COL_PROIMAGE_MULPRICE="product_multipleprice";
    public static final String COL_PROIMAGE_MULOFFER="product_multipleoffer";
    public static final String COL_PRO_REAL_MRP="product_real_mrp";
    public static final String COL_PRODUCTID="product_mainid";
    public static final String COL_PRONAME="product_name";
    public static final String COL_PROMRP="product_mrp";
    public static final String COL_PRODIS="product_dis";
    public static final String COL_PROBARCODE="product_barcode";
    public static final String QUANTITY="Quantity";
    public static final String TOTAL_VALUE="Total_value";
    public static final String FINALQUANTITY="FinalQuantity";
    public static final String SELLER_USER_ID="Seller_user_id";
    public static final String FINALCOL_PRO_REAL_MRP="Final_product_real_mrp";
    public static final String COL_PRICE_POS="product_priceposition";


    /**
     * Nothing is created here: the first getWritableDatabase or getReadableDatabase call opens the
     * file and runs onCreate on a fresh install.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Cart has every Wishlist column plus final quantity, final real MRP, multiple price,
        // multiple offer and price position.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +"(" + COL_PROID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_PRODUCTID + " INTEGER,"
                + COL_PRONAME + " TEXT,"
                + COL_PROMRP + " REAL,"
                + COL_PROIMAGE + " TEXT,"
                + COL_PRODIS + " REAL,"
                + COL_PROPACKING + " REAL,"
                + COL_PROUNIT + " TEXT,"
                + COL_PROIMAGE_THUMB + " TEXT,"
                + COL_PRO_REAL_MRP + " REAL,"
                + COL_PROBARCODE + " TEXT,"
                + QUANTITY + " INTEGER,"
                + TOTAL_VALUE + " REAL,"
                + SELLER_USER_ID + " INTEGER,"
                + FINALQUANTITY + " INTEGER,"
                + FINALCOL_PRO_REAL_MRP + " REAL,"
                + COL_PROIMAGE_MULPRICE + " TEXT,"
                + COL_PROIMAGE_MULOFFER + " TEXT,"
                + COL_PRICE_POS + " TEXT"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME_Wishlist +"(" + COL_PROID+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COL_PRODUCTID + " INTEGER,"
                + COL_PRONAME + " TEXT,"
                + COL_PROMRP + " REAL,"
                + COL_PROIMAGE + " TEXT,"
                + COL_PRODIS + " REAL,"
                + COL_PROPACKING + " REAL,"
                + COL_PROUNIT + " TEXT,"
                + COL_PROIMAGE_THUMB + " TEXT,"
                + COL_PRO_REAL_MRP + " REAL,"
                + COL_PROBARCODE + " TEXT,"
                + QUANTITY + " INTEGER,"
                + TOTAL_VALUE + " REAL,"
                + SELLER_USER_ID + " INTEGER"
                + ")");

        // Data has no key or unique constraint, so the same notification can be stored twice
        // unless CheckNotificationAlreadyInDBorNot is asked first; its column order is what the
        // index-based readers depend on.
        db.execSQL("CREATE TABLE IF NOT EXISTS Data(usercode TEXT,postcode TEXT,comment TEXT,profile TEXT,message TEXT,Status TEXT);");

    }

    public void addnotification(Notification_Model notification)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Bound arguments keep quotes in message text from breaking the statement, and
        // String.valueOf stores every field as text.
        db.execSQL("INSERT INTO Data (usercode,postcode,comment,profile,message,Status)" +
                " VALUES(?,?,?,?,?,?);",
                new Object[] {String.valueOf(notification.getUsercode()), String.valueOf(notification.getPostcode()),
                        String.valueOf(notification.getComment()), String.valueOf(notification.getProfile()),
                        String.valueOf(notification.getMessage()), String.valueOf(notification.getStatus())});

    }

    public ArrayList<Notification_Model> getAllNotification() {

        // Stays empty when nothing matches, so callers get an empty list rather than null.
        ArrayList<Notification_Model> notificationlist= new ArrayList<Notification_Model>();

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * yields columns in creation order, so index 0 is usercode through index 5
        // Status; reordering the CREATE would scramble the model fields.
        Cursor cursor= db.rawQuery("SELECT  * FROM  Data", null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification_Model notification = new Notification_Model();
                notification.setUsercode(cursor.getString(0));
                notification.setPostcode(cursor.getString(1));
                notification.setComment(cursor.getString(2));
                notification.setProfile(cursor.getString(3));
                notification.setMessage(cursor.getString(4));
                notification.setStatus(cursor.getString(5));
                notificationlist.add(notification);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notificationlist;

    }
    public ArrayList<Notification_Model> getNotification() {

        ArrayList<Notification_Model> notificationlist= new ArrayList<Notification_Model>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Status has TEXT affinity, so SQLite compares the literal 0 as the text "0" and only rows
        // stored with Status "0" come back.
        Cursor cursor= db.rawQuery("SELECT  * FROM  Data where Status=0", null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification_Model notification = new Notification_Model();
                notification.setUsercode(cursor.getString(0));
                notification.setPostcode(cursor.getString(1));
                notification.setComment(cursor.getString(2));
                notification.setProfile(cursor.getString(3));
                notification.setMessage(cursor.getString(4));
                notification.setStatus(cursor.getString(5));
                notificationlist.add(notification);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notificationlist;

    }

    /**
     * True when at least one Data row matches all three values exactly; each is bound as a string,
     * so the match is text against text.
     */
    public boolean CheckNotificationAlreadyInDBorNot(String postcode,String usercode,String comment) {
        boolean flag=false;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select * from Data where postcode=? and usercode=? and comment=?",
                new String[] {String.valueOf(postcode), String.valueOf(usercode), String.valueOf(comment)});
        if(cursor.getCount()>0){
            cursor.close();
            flag=true;
            return flag;
        }
        else{
            cursor.close();
            Log.e("bhb","IF");
            return flag;
        }

    }

    /**
     * Counts every Data row whatever its Status, by running the full select and reading the
     * cursor's row count.
     */
    public int getNotificationCount() {
        String countQuery = "SELECT  * FROM  Data";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Rewrites Status on every row with this postcode and usercode, whatever the comment, so
     * several notifications for one post and user change together.
     */
    public void updateStatus(String status,String postcode,String usercode) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("Status", status);

        db.update("Data", args, "postcode = ? AND usercode = ?", new String[] {postcode,usercode});
        Log.e("Update Sucessfully","1");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
