/*
 * Creates, opens and migrates the app's single SQLite database at schema version 40. onCreate
 * builds every table and trigger from scratch, onUpgrade walks older schemas forward through a
 * fall-through switch, and onDowngrade drops everything and rebuilds. Callers share one helper
 * obtained through getInstance, which also stores the application context that upgrade steps need
 * to remove the LAST_MANIFEST_SYNC preference whenever product rows are wiped. Foreign keys are
 * switched on in onConfigure or onOpen, while hand-written triggers keep product, category,
 * relation and favorite rows consistent on insert and delete. The static upgrading flag records,
 * for the rest of the process, that a migration or rebuild ran.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLiteOpenHelper subclass: the platform calls onConfigure, then onCreate, onUpgrade or
 * onDowngrade depending on the stored version, then onOpen, the first time a database is
 * requested. The table builders are static helpers, so onCreate and the upgrade steps run the same
 * CREATE statements for the tables they share.
 */
public class TicketDatabase extends SQLiteOpenHelper {

	private static final String TAG = TicketDatabase.class.getSimpleName();
	/**
	 * Application context saved by getInstance. The upgrade cases pass it to AppPrefs.remove, and
	 * getInstance assigns it before the helper exists, so it is set before any upgrade can run.
	 */
	private static Context appContext = null;
	/**
	 * The one shared helper, created lazily under the class lock in getInstance; the empty close
	 * override keeps its connection open.
	 */
	private static TicketDatabase instance = null;
	/**
	 * Set to true by onUpgrade or onDowngrade and never set back, so wasUpgraded reports whether
	 * either ran since the class was loaded.
	 */
	private static boolean upgrading = false;

	private TicketDatabase(Context context) {
		// File name mTicket.db, schema version 40. If the version were raised to 41 while the
		// switch in onUpgrade stayed as it is, a stored version of 40 would match no case and fall
		// to default, which drops every table.
		super(context, "mTicket" + ".db", null, 40);
	}

	/**
	 * Synchronized on the class, so concurrent first calls still build only one helper; later
	 * calls ignore the passed context and return the existing instance. Keeping the application
	 * context rather than the caller's keeps the static fields from referencing a short-lived
	 * activity or service context.
	 */
	public synchronized static TicketDatabase getInstance(Context context) {
		if (instance == null) {
			appContext = context.getApplicationContext();
			instance = new TicketDatabase(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Runs on every open, after any create or upgrade. SQLite keeps foreign key enforcement per
	 * connection and starts with it off, so it is switched on here for writable connections; this
	 * is what makes the ON DELETE CASCADE declared by ticket_meta take effect.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.needUpgrade(40);
		if (!db.isReadOnly()) {
			if (Build.VERSION.SDK_INT < 16) {
				db.execSQL("PRAGMA foreign_keys=ON;");
			} else {
				db.setForeignKeyConstraintsEnabled(true);
			}
		}
	}

	/**
	 * Called before onCreate, onUpgrade or onDowngrade, so it decides whether foreign keys are
	 * enforced during those steps. On API levels below 16 the platform never calls it, and onOpen
	 * alone handles foreign keys.
	 */
	@Override
	@TargetApi(16)
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		// A stored version above 40 means onDowngrade runs next; with enforcement off, the
		// implicit delete that DROP TABLE performs runs no foreign key checks, so dropAllTables
		// can drop ticket before its child tables. At 40 or below enforcement stays on during
		// onCreate and onUpgrade, so rows copied in recreateTicketTables must reference ticket
		// rows that already exist.
		if (db.getVersion() > 40) {
			db.setForeignKeyConstraintsEnabled(false);
		} else {
			db.setForeignKeyConstraintsEnabled(true);
		}
	}

	/**
	 * Builds the full version 40 schema on an empty database, and is reused after dropAllTables by
	 * onDowngrade and by the default branch of onUpgrade. Every CREATE here is unconditional, so
	 * it only succeeds when none of these tables or triggers exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// **********************************************************************
		// * SEMESTER TABLE.
		// **********************************************************************
		String SEMESTER_semester_type = SemesterColumn.SEMESTER_TYPE.columnName + " INTEGER, ";
		String SEMESTER_name = SemesterColumn.NAME.columnName + " VARCHAR(255), ";
		String SEMESTER_begin = SemesterColumn.BEGIN.columnName + " INTEGER, ";
		String SEMESTER_end = SemesterColumn.END.columnName + " INTEGER);";
		db.execSQL("CREATE TABLE semester( semester_id INTEGER PRIMARY KEY, " + SEMESTER_semester_type + SEMESTER_name + SEMESTER_begin + SEMESTER_end);

		String HOLIDAY_name = HolidayColumn.HOLIDAYS.value + " TEXT);";
		db.execSQL("CREATE TABLE holidays( holidays_id INTEGER PRIMARY KEY, " + HOLIDAY_name);

		// **********************************************************************
		// * CATEGORY TABLE.
		// **********************************************************************
		StringBuffer categoryTableStringBuffer = new StringBuffer();
		categoryTableStringBuffer.append("CREATE TABLE category(");
		categoryTableStringBuffer.append("category_id INTEGER PRIMARY KEY, ");
		categoryTableStringBuffer.append("category_name TEXT, ");
		categoryTableStringBuffer.append("category_sort INTEGER, ");
		categoryTableStringBuffer.append("category_parent INTEGER, ");
		categoryTableStringBuffer.append("category_level INTEGER, ");
		categoryTableStringBuffer.append("category_depth INTEGER");
		categoryTableStringBuffer.append(")");
		// category_parent, category_level and category_depth are part of a fresh table; databases
		// stored at version 29 or lower get them through case 29 of onUpgrade.
		db.execSQL(categoryTableStringBuffer.toString());

		// TRIGGER FOR DELETE CATEGORY ROW
		StringBuilder createCheckCategoryProductRelationDeletion = new StringBuilder();
		// Blocks deleting a category while any category_product_relation row still points at it:
		// the subquery yields a value only when such a row exists, and RAISE(ABORT) then aborts
		// the statement. Deleting the relation rows first, as the product delete trigger does,
		// lets the category go.
		createCheckCategoryProductRelationDeletion.append("CREATE TRIGGER fk_check_category_product_relation ");
		createCheckCategoryProductRelationDeletion.append("BEFORE DELETE ON category ");
		createCheckCategoryProductRelationDeletion.append("FOR EACH ROW BEGIN ");
		createCheckCategoryProductRelationDeletion.append("SELECT RAISE(ABORT, 'Foreign Key Violation') WHERE (SELECT category FROM category_product_relation WHERE category = OLD.category_id) IS NOT NULL; ");
		createCheckCategoryProductRelationDeletion.append("END;");
		db.execSQL(createCheckCategoryProductRelationDeletion.toString());

		// **********************************************************************
		// * PRODUCT TABLE.
		// **********************************************************************
		createProductTable(db);

		// **********************************************************************
		// * FAVORITE TABLE.
		// **********************************************************************
		createFavoriteTable(db);

		// **********************************************************************
		// * CATEGORY PRODUCT RELATION TABLE.
		// **********************************************************************
		db.execSQL("CREATE TABLE " 
				+ "category_product_relation( " 
				+ "category_product_relation_id INTEGER PRIMARY KEY, " 
				+ "product INTEGER NOT NULL, " 
				+ "category INTEGER NOT NULL, " 
				+ "level INTEGER, " 
				+ " FOREIGN KEY(product)" 
				+ " REFERENCES product(product_id), "
				+ " FOREIGN KEY(category)"
				+ " REFERENCES category(category_id));");

		// TRIGGER FOR INSERT CATEGORY PRODUCT RELATION COLUMN
		StringBuilder createInsertCategoryProductRelationProduct = new StringBuilder();
		// The next two triggers check both ends of a new relation row: the insert is aborted when
		// its product id has no product row, or when its category id has no category row. They act
		// even on connections where foreign key enforcement is off.
		createInsertCategoryProductRelationProduct.append("CREATE TRIGGER fk_insert_category_product_relation_product ");
		createInsertCategoryProductRelationProduct.append("BEFORE INSERT ON category_product_relation ");
		createInsertCategoryProductRelationProduct.append("FOR EACH ROW BEGIN SELECT CASE WHEN ");
		createInsertCategoryProductRelationProduct.append("((SELECT product_id FROM product WHERE ");
		createInsertCategoryProductRelationProduct.append("product_id = new.product) IS NULL)");
		createInsertCategoryProductRelationProduct.append("THEN RAISE (ABORT, 'Foreign Key Violation') END; END;");

		db.execSQL(createInsertCategoryProductRelationProduct.toString());

		StringBuilder createInsertCategoryProductRelationCategory = new StringBuilder();
		createInsertCategoryProductRelationCategory.append("CREATE TRIGGER fk_insert_category_product_relation_category ");
		createInsertCategoryProductRelationCategory.append("BEFORE INSERT ON category_product_relation ");
		createInsertCategoryProductRelationCategory.append("FOR EACH ROW BEGIN SELECT CASE WHEN ");
		createInsertCategoryProductRelationCategory.append("((SELECT category_id FROM category WHERE ");
		createInsertCategoryProductRelationCategory.append("category_id = new.category) IS NULL)");
		createInsertCategoryProductRelationCategory.append("THEN RAISE (ABORT, 'Foreign Key Violation') END; END;");

		db.execSQL(createInsertCategoryProductRelationCategory.toString());

		// FK TRIGGER FOR DEPENDENT DELETES
		StringBuilder deleteCategoryTrigger = new StringBuilder();
		// Removes categories that lose their last product: after a relation row is deleted, if no
		// other relation row has the same category, that category is deleted. Example: a category
		// linked to products 1 and 2 survives deleting product 1 and is removed once product 2
		// goes, and the check trigger on category passes because no relation remains.
		deleteCategoryTrigger.append("CREATE TRIGGER fk_delete_category ");
		deleteCategoryTrigger.append("AFTER DELETE ON category_product_relation ");
		deleteCategoryTrigger.append("FOR EACH ROW WHEN ");
		deleteCategoryTrigger.append("((SELECT category FROM category_product_relation WHERE ");
		deleteCategoryTrigger.append("category = OLD.category) IS NULL) ");
		deleteCategoryTrigger.append("BEGIN DELETE FROM category WHERE ");
		deleteCategoryTrigger.append("category_id = OLD.category; ");
		deleteCategoryTrigger.append("END;");

		db.execSQL(deleteCategoryTrigger.toString());

		// **********************************************************************
		// * TICKET TABLE.
		// **********************************************************************
		createTicketTable(db);

		// **********************************************************************
		// * TICKET META TABLE.
		// **********************************************************************
		createTicketMetaTable(db);

		// *******************************************************************
		// * .HTACCESS STORAGE TABLE
		// *******************************************************************
		createHtaccessStorageTable(db);

		// *******************************************************************
		// * LOG MESSAGES
		// *******************************************************************
		createLogMessagesTable(db);
		
		// **********************************************************************
		// * RESOURCE TABLE.
		// **********************************************************************
		db.execSQL("CREATE TABLE resource (backend TEXT, identifier TEXT, hash TEXT, mimetype TEXT, size INTEGER, url TEXT, UNIQUE (backend, identifier))");

		// **********************************************************************
		// * LOCATION TABLE.
		// **********************************************************************
		db.execSQL("CREATE TABLE location (id TEXT PRIMARY KEY, type INTEGER, name TEXT, region TEXT, complete_name TEXT, lat REAL, lon REAL, time INTEGER, backend TEXT);");

		// **********************************************************************
		// * RESOURCE_HASH TABLE.
		// **********************************************************************
		db.execSQL("CREATE TABLE resource_hash (backend TEXT PRIMARY KEY, hash TEXT)");

		// *******************************************************************
		// * INVOCATION TABLE
		// *******************************************************************
		db.execSQL("CREATE TABLE invocation (_ID INTEGER PRIMARY KEY, time INTEGER, type INTEGER, kind INTEGER, method TEXT, args TEXT, result TEXT, exception TEXT)");

		// *******************************************************************
		// * TICKETUSER
		// *******************************************************************
		db.execSQL("CREATE TABLE ticketuser (_ID INTEGER PRIMARY KEY AUTOINCREMENT, backend_key TEXT, first_name TEXT, last_name TEXT, birthday INTEGER, icon BLOB, data TEXT)");

		// *******************************************************************
		// * PRODUCT PRESETS
		// *******************************************************************
		createProductPresetsTable(db);

		// *******************************************************************
		// * CREDIT TABLE
		// *******************************************************************
		db.execSQL("CREATE TABLE credit (_ID INTEGER PRIMARY KEY, backend TEXT, product_id INTEGER, name TEXT, credit_text TEXT, desc TEXT)");

		// *****************************************************************************************************
		// * TCONNECT SERVER TABLE
		// ****************************************************************************************************
		db.execSQL("CREATE TABLE tconnect_server (_ID int PRIMARY KEY, backend, server_id, label, auth_uri, done_uri, request_code_param, request_error_param, request_error_desc_param, logo_ident, UNIQUE (backend, server_id))");

		// **********************************************************************
		// * APP WIDGET TABLE.
		// **********************************************************************
		createAppWidgetTables(db);

		// **********************************************************************
		// * PERSONALTOPSELLER TABLE.
		// **********************************************************************
		createPersonalTopSellerTable(db);

		// **********************************************************************
		// * MESSAGE TABLE AND MESSAGE HISTORY TABLE.
		// **********************************************************************
		createMessageTable(db);
		createMessageHistoryTable(db);
	}

	/**
	 * Both getters are synchronized on the shared instance, so opening, creating and upgrading run
	 * on one thread at a time even when several threads ask for the database at once.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	/**
	 * Because this override is empty, a caller's close leaves the connection open for every other
	 * user of the singleton.
	 */
	@Override
	public synchronized void close() {
		// the shared instance is never closed
	}

	/**
	 * Moves a database stored at version 4 through 39 to 40 by entering the switch at the stored
	 * version and letting each case fall through into the next, so every step from the starting
	 * one onward runs in order. Most steps first read the current columns and add only what is
	 * missing, so they also run without error on tables that onCreate or an earlier step already
	 * built with those columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgrading = true;

		// A downgrade handed to this method goes to the same rebuild as onDowngrade, and the
		// return keeps the switch from running on the fresh schema.
		if (oldVersion > newVersion) {
			onDowngrade(db, oldVersion, newVersion);
			return;
		}

		// Before the switch, databases at version 17 or lower get their favorite table checked for
		// a declared foreign key from favorite_product_id to product.product_id; if one is found
		// the table is rebuilt without it and its rows are copied over. For stored versions 4 to
		// 17 this block runs first and the switch cases then apply on top of the rebuilt table.
		if (oldVersion <= 17) {
			// Fix foreign key constraint issue in favorite table

			List<String> favoriteColumnNames = getColumnNames(db, "favorite");

			Cursor c = db.rawQuery("PRAGMA foreign_key_list(favorite);", null);

			boolean foreignKeyFixNecessary = false;

			// Each row of foreign_key_list describes one column mapping; the flag becomes true if
			// any row maps favorite_product_id to product_id in product.
			while (c.moveToNext()) {
				String table = c.getString(c.getColumnIndex("table"));
				String from = c.getString(c.getColumnIndex("from"));
				String to = c.getString(c.getColumnIndex("to"));

				if ("product".equals(table) && "favorite_product_id".equals(from) && "product_id".equals(to)) {
					foreignKeyFixNecessary = true;
				}
			}

			c.close();

			if (foreignKeyFixNecessary) {
				// The copy below names the field summary, order and backend key columns, so any
				// missing from the old table are added first; addFavoriteBackendKeyColumn also
				// gives existing rows the active backend id.
				if (!favoriteColumnNames.contains(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName))
					addFavoriteFieldSummaryColumn(db);

				if (!favoriteColumnNames.contains(FavoriteColumn.FAVORITE_ORDER.columnName))
					addFavoriteOrderColumn(db);

				if (!favoriteColumnNames.contains(FavoriteColumn.BACKEND_KEY.columnName))
					addFavoriteBackendKeyColumn(db);

				// A renamed table keeps its triggers under their old names, so the insert trigger
				// is dropped by name before createFavoriteTable creates its trigger again.
				db.execSQL("ALTER TABLE favorite RENAME TO favorite_temp");

				db.execSQL("DROP TRIGGER IF EXISTS fk_insert_favorite_favorite_product_id");

				createFavoriteTable(db);

				StringBuilder insert = new StringBuilder();
				insert.append("INSERT INTO favorite (").append(FavoriteColumn.FAVORITE_ID).append(", ").append(FavoriteColumn.BACKEND_KEY).append(", ");
				insert.append(FavoriteColumn.FAVORITE_ORDER).append(", ");
				insert.append(FavoriteColumn.FAVORITE_NAME).append(", ");
				insert.append(FavoriteColumn.FAVORITE_PRODUCT_ID).append(", ");
				insert.append(FavoriteColumn.FAVORITE_FIELD_VALUES).append(", ");
				insert.append(FavoriteColumn.FAVORITE_FIELD_SUMMARY).append(") ");
				insert.append("SELECT ").append(FavoriteColumn.FAVORITE_ID).append(", ").append(FavoriteColumn.BACKEND_KEY).append(", ");
				insert.append(FavoriteColumn.FAVORITE_ORDER).append(", ");
				insert.append(FavoriteColumn.FAVORITE_NAME).append(", ");
				insert.append(FavoriteColumn.FAVORITE_PRODUCT_ID).append(", ");
				insert.append(FavoriteColumn.FAVORITE_FIELD_VALUES).append(", ");
				insert.append(FavoriteColumn.FAVORITE_FIELD_SUMMARY);
				insert.append(" FROM favorite_temp");

				// Copies every old row with its id intact; each copied row passes through the new
				// table's insert trigger, which requires a matching product row.
				db.execSQL(insert.toString());

				db.execSQL("DROP TABLE favorite_temp");
			}
		}

		// Fall-through example: a database stored at version 35 enters at case 35, which wipes
		// products and adds the message tables, then runs cases 36 through 39 and stops at the
		// break. Versions 1 to 3 and any value without a case go to default, which drops and
		// recreates everything.
		switch (oldVersion) {

		// Version 4: adds the favorite summary column, then rebuilds product with the current
		// column set. The explicit DELETE fires row-level delete triggers on product for every
		// row, which DROP TABLE alone does not; dropping the table also removes its trigger, so
		// createProductTable can create it again.
		case 4:
			// INSERT COLUMN TO FAVOURITE TABLE
			addFavoriteFieldSummaryColumn(db);
			db.execSQL("DROP TRIGGER IF EXISTS fk_delete_favorite_by_product_id");
			db.execSQL("DELETE FROM product");
			db.execSQL("DROP TABLE IF EXISTS product");
			createProductTable(db);
		case 5:
			db.execSQL("DROP TRIGGER IF EXISTS fk_delete_favorite_by_product_id");
		// Version 6: the two ticket columns are added without a column check, so this step expects
		// a ticket table that lacks them.
		case 6:
			db.execSQL("ALTER TABLE ticket ADD COLUMN " + TicketMetaColumn.AZTEC_CONTENT.columnName + " TEXT;");
			db.execSQL("ALTER TABLE ticket ADD COLUMN " + TicketMetaColumn.PARAMETERS.columnName + " TEXT;");
		case 7:
			addFavoriteOrderColumn(db);
		// Version 8: product rows are wiped and the stored LAST_MANIFEST_SYNC preference is
		// removed together, a pairing repeated in later steps whenever product columns change. The
		// column list is read before the wipe and used to add only the missing columns.
		case 8:
			List<String> productColumnNames2 = getColumnNames(db, "product");
			db.execSQL("DELETE FROM product");
			AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);

			StringBuilder productAlter = new StringBuilder();
			productAlter.append("ALTER TABLE product ADD COLUMN ");

			if (!productColumnNames2.contains(ProductColumn.IS_UNSALEABLE.columnName))
				db.execSQL(productAlter + ProductColumn.IS_UNSALEABLE.columnName + " INTEGER;");
			if (!productColumnNames2.contains(ProductColumn.INSTANTLY_VALIDITY_HINT.columnName))
				db.execSQL(productAlter + ProductColumn.INSTANTLY_VALIDITY_HINT.columnName + " TEXT;");

			// database for HTACCESS_STORAGE_TABLE
			createHtaccessStorageTable(db);

			// database for LOG_MESSAGES_TABLE
			createLogMessagesTable(db);

			StringBuilder ticketAlter = new StringBuilder();
			ticketAlter.append("ALTER TABLE ticket ADD COLUMN ");
			// The two ticket display columns are added unconditionally; recreateTicketTables later
			// reads them back from the renamed ticket table when copying meta rows.
			db.execSQL(ticketAlter + TicketMetaColumn.DISPLAY_VALID_END.columnName + " INTEGER;");
			db.execSQL(ticketAlter + TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName + " TEXT;");
			// no break here!
		case 9:
			// Version 9: adds the error count and retry date columns only when absent, because
			// createLogMessagesTable in case 8 already builds log_messages with them.
			List<String> logColumnNames = getColumnNames(db, "log_messages");
			StringBuilder logAlter = new StringBuilder();
			logAlter.append("ALTER TABLE log_messages ADD COLUMN ");
			if (!logColumnNames.contains(LogColumn.ERRORCOUNT.column)) {
				db.execSQL(logAlter + LogColumn.ERRORCOUNT.column + " INTEGER;");
			}
			if (!logColumnNames.contains(LogColumn.RETRYDATE.column)) {
				db.execSQL(logAlter + LogColumn.RETRYDATE.column + " INTEGER;");
			}
			// no break here!
		case 10:
			// Insert backend key
			addFavoriteBackendKeyColumn(db);

			// Version 10: addFavoriteBackendKeyColumn assigns the active backend to existing
			// favorites, and ticket gets backend key, anonymous and customer code columns where
			// missing.
			List<String> ticketColumnNames = getColumnNames(db, "ticket");
			StringBuilder ticketInsert = new StringBuilder();
			ticketInsert.append("ALTER TABLE ticket ADD COLUMN ");
			if (!ticketColumnNames.contains(TicketMetaColumn.BACKEND_KEY.columnName))
				db.execSQL(ticketInsert + TicketMetaColumn.BACKEND_KEY.columnName + " TEXT;");
			if (!ticketColumnNames.contains(TicketMetaColumn.ANONYMOUS.columnName))
				db.execSQL(ticketInsert + TicketMetaColumn.ANONYMOUS.columnName + " INTEGER;");
			if (!ticketColumnNames.contains(TicketMetaColumn.CUSTOMER_CODE.columnName))
				db.execSQL(ticketInsert + TicketMetaColumn.CUSTOMER_CODE.columnName + " TEXT;");
			// no break here!
		case 11:
			// Insert backend key
			List<String> logColumnNames2 = getColumnNames(db, "log_messages");
			StringBuilder logInsert = new StringBuilder();
			logInsert.append("ALTER TABLE log_messages ADD COLUMN ");
			if (!logColumnNames2.contains(LogColumn.BACKEND_KEY.column))
				db.execSQL(logInsert + LogColumn.BACKEND_KEY.column + " TEXT;");

			// Log rows still without a backend key, including every row written before the column
			// existed, get the id of the active backend; ISNULL is SQLite's postfix null test.
			ContentValues update = new ContentValues();
			update.put(LogColumn.BACKEND_KEY.column, BackendManager.getActiveBackend().getId());
			db.update("log_messages", update, LogColumn.BACKEND_KEY.column + " ISNULL", null);
			// no break here!
		case 12:
			// Versions 12, 13 and 16 create resource, location and resource_hash with the same
			// statements onCreate uses.
			db.execSQL("CREATE TABLE resource (backend TEXT, identifier TEXT, hash TEXT, mimetype TEXT, size INTEGER, url TEXT, UNIQUE (backend, identifier))");
			// no break here!
		case 13:
			db.execSQL("CREATE TABLE location (id TEXT PRIMARY KEY, type INTEGER, name TEXT, region TEXT, complete_name TEXT, lat REAL, lon REAL, time INTEGER, backend TEXT);");
		case 14:
			// Version 14: the old favorite trigger is dropped before the rename so
			// createFavoriteTable can create its trigger again; afterwards favorite_old is dropped
			// and the ticket tables are rebuilt by recreateTicketTables.
			db.execSQL("DROP TRIGGER IF EXISTS fk_insert_favorite_favorite_product_id");
			db.execSQL("ALTER TABLE favorite RENAME TO favorite_old");
			createFavoriteTable(db);

			// this statement is assembled but never executed, so old favorites are not copied
			StringBuilder favoriteInsert = new StringBuilder();
			favoriteInsert.append("INSERT INTO favorite ( ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_ID.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_ORDER.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_NAME.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_PRODUCT_ID.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_FIELD_VALUES.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName).append(") ");
			favoriteInsert.append("SELECT ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_ID.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_ORDER.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_NAME.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_PRODUCT_ID.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_FIELD_VALUES.columnName).append(", ");
			favoriteInsert.append(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName).append(" ");
			favoriteInsert.append("FROM favorite_old");

			db.execSQL("DROP TABLE favorite_old");

			recreateTicketTables(db);
			// no break here!
		case 15:
			// Version 15: rebuilds resource by copying every old row into a fresh table, binding
			// the active backend id as the backend value of each copied row.
			db.execSQL("ALTER TABLE resource RENAME TO resource_temp");
			db.execSQL("CREATE TABLE resource (backend TEXT, identifier TEXT, hash TEXT, mimetype TEXT, size INTEGER, url TEXT, UNIQUE (backend, identifier))");
			db.execSQL("INSERT INTO resource (backend, identifier, hash, mimetype, size, url) SELECT ?, identifier, hash, mimetype, size, url FROM resource_temp",
					new String[] { BackendManager.getActiveBackend().getId() });
			db.execSQL("DROP TABLE resource_temp");
			// no break here!
		case 16:
			// resource hash table
			db.execSQL("CREATE TABLE resource_hash (backend TEXT PRIMARY KEY, hash TEXT)");
			// no break here!
		case 17:
			List<String> productColumnNames3 = getColumnNames(db, "product");
			StringBuilder productAlter2 = new StringBuilder();
			productAlter2.append("ALTER TABLE product ADD COLUMN ");

			// changeCount counts columns actually added, and products are wiped with the sync
			// preference removed only when it is above zero. Example: if all three columns already
			// exist, it stays 0 and product rows are kept.
			int changeCount = 0;
			if (!productColumnNames3.contains(ProductColumn.PURCHASABLE_VIA_TIMETABLE.columnName)) {
				db.execSQL(productAlter2 + ProductColumn.PURCHASABLE_VIA_TIMETABLE.columnName + " INTEGER;");
				changeCount++;
			}

			if (!productColumnNames3.contains(ProductColumn.VISIBLE_IN_PRODUCTLIST.columnName)) {
				db.execSQL(productAlter2 + ProductColumn.VISIBLE_IN_PRODUCTLIST.columnName + " INTEGER;");
				changeCount++;
			}

			if (!productColumnNames3.contains(ProductColumn.STORABLE_AS_FAVORITE.columnName)) {
				db.execSQL(productAlter2 + ProductColumn.STORABLE_AS_FAVORITE.columnName + " INTEGER;");
				changeCount++;
			}

			if (changeCount > 0) {
				db.execSQL("DELETE FROM product");
				AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);
			}
			// no break here!
		case 18:
			List<String> productColumnNames4 = getColumnNames(db, "product");
			StringBuilder productAlter3 = new StringBuilder();
			productAlter3.append("ALTER TABLE product ADD COLUMN ");

			// Versions 18 and 19 each add one product column and wipe products only inside the
			// branch that adds it.
			if (!productColumnNames4.contains(ProductColumn.NEEDS_AUTHENTICATION.columnName)) {
				db.execSQL(productAlter3 + ProductColumn.NEEDS_AUTHENTICATION.columnName + " INTEGER;");

				db.execSQL("DELETE FROM product");
				AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);
			}
			// no break here!
		case 19:
			List<String> productColumnNames6 = getColumnNames(db, "product");
			if (!productColumnNames6.contains(ProductColumn.SEMESTER_TYPE.columnName)) {
				db.execSQL("ALTER TABLE product ADD COLUMN " + ProductColumn.SEMESTER_TYPE.columnName + " INTEGER;");

				db.execSQL("DELETE FROM product");
				AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);
			}
			// no break here!
		case 20:
			// Version 20: each ticket_meta row and then each ticket_template row is written as
			// JSON into its matching ticket row; the invocation table is then created with the
			// same statement as onCreate.
			migrateTicketMeta(db);
			migrateTicketTemplates(db);

			// Invocation table added
			db.execSQL("CREATE TABLE invocation (_ID INTEGER PRIMARY KEY, time INTEGER, type INTEGER, kind INTEGER, method TEXT, args TEXT, result TEXT, exception TEXT)");

			// no break here!
		case 21:
			List<String> productColumnNames5 = getColumnNames(db, "product");
			StringBuilder productAlter4 = new StringBuilder();
			productAlter4.append("ALTER TABLE product ADD COLUMN ");

			int changeCount2 = 0;
			if (!productColumnNames5.contains(ProductColumn.TOP_SELLER.columnName)) {
				db.execSQL(productAlter4 + ProductColumn.TOP_SELLER.columnName + " INTEGER;");
				changeCount2++;
			}

			if (!productColumnNames5.contains(ProductColumn.TOP_SELLER_SORT_ORDER.columnName)) {
				db.execSQL(productAlter4 + ProductColumn.TOP_SELLER_SORT_ORDER.columnName + " INTEGER;");
				changeCount2++;
			}

			if (!productColumnNames5.contains(ProductColumn.TOP_SELLER_CATEGORY_NAME.columnName)) {
				db.execSQL(productAlter4 + ProductColumn.TOP_SELLER_CATEGORY_NAME.columnName + " TEXT;");
				changeCount2++;
			}

			if (changeCount2 > 0) {
				db.execSQL("DELETE FROM product");
				AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);
			}
			// no break here!
		case 22:
			db.execSQL("CREATE TABLE ticketuser (_ID INTEGER PRIMARY KEY AUTOINCREMENT, backend_key TEXT, first_name TEXT, last_name TEXT, birthday INTEGER, icon BLOB, data TEXT)");
			// no break here!
		case 23:
			// Blocks migration
			db.delete("product", null, null);
			// Version 23: products are removed with db.delete, which fires the product delete
			// trigger per row, before the blocks column is added. The layout triggers are dropped
			// without IF EXISTS, so this step requires them to be present, and they go before
			// their tables layout_field and layout_block.
			if (!getColumnNames(db, "product").contains(ProductColumn.BLOCKS.columnName))
				db.execSQL("ALTER TABLE product ADD COLUMN " + ProductColumn.BLOCKS.columnName + " TEXT");
			db.execSQL("DROP TRIGGER fk_delete_layout_block_by_product_id");
			db.execSQL("DROP TRIGGER fk_insert_layout_block_product");
			db.execSQL("DROP TRIGGER fk_delete_layout_field_by_layout_block_id");
			db.execSQL("DROP TRIGGER fk_check_product");
			db.execSQL("DROP TRIGGER fk_insert_layout_field_layout_block");
			db.execSQL("DROP TRIGGER fk_check_layout_block");
			db.execSQL("DROP TABLE layout_field");
			db.execSQL("DROP TABLE layout_block");
			AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);

			// Credits & Presets
			db.execSQL("CREATE TABLE credit (_ID INTEGER PRIMARY KEY, backend TEXT, product_id INTEGER, name TEXT, credit_text TEXT, desc TEXT)");
			createProductPresetsTable(db);
			// no break here!
		case 24:
			// Version 24: backend_key is added only when missing, because case 22 already creates
			// ticketuser with it.
			List<String> ticketUserColumnNames = getColumnNames(db, "ticketuser");
			if (!ticketUserColumnNames.contains("backend_key")) {
				StringBuilder alterTicketUser = new StringBuilder();
				alterTicketUser.append("ALTER TABLE ticketuser ADD COLUMN ").append("backend_key TEXT;");
				db.execSQL(alterTicketUser.toString());
			}
		case 25:
			// Tconnect server
			db.execSQL("CREATE TABLE tconnect_server (_ID int PRIMARY KEY, backend, server_id, label, auth_uri, done_uri, request_code_param, request_error_param, request_error_desc_param, logo_ident, UNIQUE (backend, server_id))");
		case 26:
			// AppWidget support
			createAppWidgetTables(db);

			// Version 26: favorite gets product reference and path columns, each checked
			// separately against one column list read before both.
			List<String> favoritePortColumnNames = getColumnNames(db, "favorite");
			if (!favoritePortColumnNames.contains(FavoriteColumn.PRODUCT_REF.columnName)) {
				StringBuilder alter = new StringBuilder();
				alter.append("ALTER TABLE favorite");
				alter.append(" ADD COLUMN ").append(FavoriteColumn.PRODUCT_REF.columnName).append(" TEXT;");
				db.execSQL(alter.toString());
			}
			if (!favoritePortColumnNames.contains(FavoriteColumn.PRODUCT_PATH.columnName)) {
				StringBuilder alter = new StringBuilder();
				alter.append("ALTER TABLE favorite");
				alter.append(" ADD COLUMN ").append(FavoriteColumn.PRODUCT_PATH.columnName).append(" TEXT;");
				db.execSQL(alter.toString());
			}
		case 27:
			List<String> ticketMetaColumnNames = getColumnNames(db, "ticket_meta");
			if (!ticketMetaColumnNames.contains(TicketMetaColumn.MASTER_TYPE.columnName)) {
				db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumn.MASTER_TYPE.columnName);
			}
		case 28:
			List<String> tenantColumnNames = getColumnNames(db, "tconnect_server");
			// Version 28: only request_error_param is checked, and when it is absent both error
			// parameter columns are added together.
			if (!tenantColumnNames.contains("request_error_param")) {
				db.execSQL("ALTER TABLE tconnect_server ADD COLUMN request_error_param");
				db.execSQL("ALTER TABLE tconnect_server ADD COLUMN request_error_desc_param");
			}
		case 29:
			// discard current manifest to allow sync
			AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);

			// Version 29: the three category hierarchy columns are added as a group when
			// category_parent is missing, and the relation table gets its level column; these
			// untyped columns have no type affinity in SQLite.
			List<String> categoryColumnNames = getColumnNames(db, "category");
			if (!categoryColumnNames.contains("category_parent")) {
				db.execSQL("ALTER TABLE category ADD COLUMN category_parent");
				db.execSQL("ALTER TABLE category ADD COLUMN category_level");
				db.execSQL("ALTER TABLE category ADD COLUMN category_depth");
			}

			List<String> categoryProductRelationColumnNames = getColumnNames(db, "category_product_relation");
			if (!categoryProductRelationColumnNames.contains("level")) {
				db.execSQL("ALTER TABLE category_product_relation ADD COLUMN level");
			}
		case 30:
			List<String> productColumnNames7 = getColumnNames(db, "product");
			if (!productColumnNames7.contains(ProductColumn.STARTING_PRICE.columnName)) {
				db.execSQL("ALTER TABLE product ADD COLUMN " + ProductColumn.STARTING_PRICE.columnName);
				db.execSQL("ALTER TABLE product ADD COLUMN " + ProductColumn.CURRENCY.columnName);
			}
		case 31:
			List<String> locationColumnNames = getColumnNames(db, "location");
			// Version 31: the location backend column is added and existing rows get the active
			// backend id inside the same branch, so the backfill runs only when the column is new.
			if (!locationColumnNames.contains("backend")) {
				db.execSQL("ALTER TABLE location ADD COLUMN " + "backend TEXT;");

				ContentValues upgradeLocationValues = new ContentValues();
				upgradeLocationValues.put("backend", BackendManager.getActiveBackend().getId());
				db.update("location", upgradeLocationValues, "backend ISNULL", null);
			}

		case 32:
			// Version 32: each of the price, VAT and currency columns of ticket_meta is checked
			// and added on its own.
			List<String> ticketMetaColumns = getColumnNames(db, "ticket_meta");
			if (!ticketMetaColumns.contains(TicketMetaColumn.PRICE.columnName)) {
				db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumn.PRICE.columnName);
			}
			if (!ticketMetaColumns.contains(TicketMetaColumn.VAT.columnName)) {
				db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumn.VAT.columnName);
			}
			if (!ticketMetaColumns.contains(TicketMetaColumn.CURRENCY.columnName)) {
				db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumn.CURRENCY.columnName);
			}
			// no break
		case 33:
			List<String> productColumnNames8 = getColumnNames(db, "product");

			StringBuilder productAlter5 = new StringBuilder();
			productAlter5.append("ALTER TABLE product ADD COLUMN ");

			int changeCount3 = 0;
			if (!productColumnNames8.contains(ProductColumn.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName)) {
				db.execSQL(productAlter5 + ProductColumn.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName + " INTEGER;");
				changeCount3++;
			}

			if (changeCount3 > 0) {
				db.execSQL("DELETE FROM product");
				AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);
			}
		case 34:
			createPersonalTopSellerTable(db);

		case 35:
			List<String> productColumnNames9 = getColumnNames(db, "product");

			// Versions 35 and 36 wipe products and remove the sync preference unconditionally,
			// then add columns; the column lists read just before are still valid because deleting
			// rows does not change columns.
			db.execSQL("DELETE FROM product");
			AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);

			StringBuilder productAlter6 = new StringBuilder();
			productAlter6.append("ALTER TABLE product ADD COLUMN ");

			if (!productColumnNames9.contains(ProductColumn.DIVERGENT_PRICE_HINT.columnName)) {
				db.execSQL(productAlter6 + ProductColumn.DIVERGENT_PRICE_HINT.columnName + " TEXT;");
			}

			// message tables
			createMessageTable(db);
			createMessageHistoryTable(db);

		case 36:

			List<String> productColumnNames10 = getColumnNames(db, "product");

			db.execSQL("DELETE FROM product");
			AppPrefs.remove(appContext, MobileShopPrefKey.LAST_MANIFEST_SYNC);

			StringBuilder productAlter7 = new StringBuilder();
			productAlter7.append("ALTER TABLE product ADD COLUMN ");
			if (!productColumnNames10.contains(ProductColumn.EXTERNAL_ID.columnName))
				db.execSQL(productAlter7 + ProductColumn.EXTERNAL_ID.columnName + " TEXT;");
			if (!productColumnNames10.contains(ProductColumn.PROCESS_CHANGE_RELATION.columnName))
				db.execSQL(productAlter7 + ProductColumn.PROCESS_CHANGE_RELATION.columnName + " TEXT;");
		case 37:
			List<String> productColumnNames11 = getColumnNames(db, "product");

			StringBuilder productAlter8 = new StringBuilder();
			productAlter8.append("ALTER TABLE product ADD COLUMN ");
			if (!productColumnNames11.contains(ProductColumn.NEEDS_CONTINGENTATION_REQUEST.columnName))
				db.execSQL(productAlter8 + ProductColumn.NEEDS_CONTINGENTATION_REQUEST.columnName + " INTEGER;");

		case 38:
			List<String> ticketMetaColumnNames2 = getColumnNames(db, "ticket_meta");
			if (!ticketMetaColumnNames2.contains(TicketMetaColumn.DEVICE_IDENTIFIER.columnName)) {
				db.execSQL("ALTER TABLE ticket_meta ADD COLUMN " + TicketMetaColumn.DEVICE_IDENTIFIER.columnName);
			}
		case 39:
			List<String> productColumnNames12 = getColumnNames(db, "product");
			StringBuilder productAlter9 = new StringBuilder();
			productAlter9.append("ALTER TABLE product ADD COLUMN ");
			if (!productColumnNames12.contains(ProductColumn.MASTER_TYPE.columnName))
				db.execSQL(productAlter9 + ProductColumn.MASTER_TYPE.columnName + " TEXT;");
			// Version 39 is the last step; the break keeps control out of default, so the migrated
			// data is not dropped.
			break;

		// Stored versions with no case, such as 1 to 3, are not migrated: every table is dropped
		// and the current schema is created empty.
		default:
			dropAllTables(db);
			onCreate(db);
		}

	}

	/**
	 * Any move to a lower version discards all local data. onConfigure has switched foreign keys
	 * off for this case, so tables can be dropped in whatever order getTableNames returns them.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgrading = true;

		// a downgrade can only be handled by recreating the local database
		dropAllTables(db);
		onCreate(db);
	}
	
	/**
	 * Signals whether this database has been upgraded or downgraded.
	 */
	public static boolean wasUpgraded() {
		// Static, so it answers for the whole process rather than for one open; once set, it stays
		// true until the process ends.
		return upgrading;
	}

	/**
	 * Lists table names from sqlite_master for dropAllTables; the type filter leaves out indexes
	 * and triggers, which disappear with their tables when those are dropped.
	 */
	private static List<String> getTableNames(SQLiteDatabase db) {
		Cursor cursor = null;
		List<String> tables = new ArrayList<String>();

		try {
			String sql = "SELECT name FROM sqlite_master WHERE type='table'";
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				tables.add(cursor.getString(cursor.getColumnIndex("name")));
			}

			// ignore these tables
			tables.remove("android_metadata");
			// android_metadata and sqlite_sequence are internal tables written by the platform and
			// by AUTOINCREMENT; leaving them out keeps dropAllTables from issuing DROP TABLE for
			// them, and SQLite refuses to drop sqlite_sequence.
			tables.remove("sqlite_sequence");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return tables;
	}

	private static List<String> getColumnNames(SQLiteDatabase db, String table) {
		Cursor cursor = null;
		List<String> columns = new ArrayList<String>();

		try {
			String sql = "PRAGMA table_info(" + table + ")";
			cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				columns.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return columns;
	}

	/**
	 * SQLite drops a table's triggers together with the table, so after this loop onCreate can
	 * create every trigger again without name clashes.
	 */
	private static void dropAllTables(SQLiteDatabase db) {
		List<String> tables = getTableNames(db);

		for (String table : tables) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
	}

	/**
	 * Creates product with the full current column set plus a trigger that removes a product's
	 * category relations before the product row is deleted. Called by onCreate and by case 4,
	 * which drops the old table first because this CREATE TABLE has no IF NOT EXISTS.
	 */
	private static void createProductTable(SQLiteDatabase db) {
		String TICKET_NAME = ProductColumn.TICKET_NAME.columnName + " TEXT, ";
		String TICKET_MATCHING_NAME = ProductColumn.TICKET_MATCHING_NAME.columnName + " TEXT, ";
		String TICKET_DESCRIPTION = ProductColumn.TICKET_DESCRIPTION.columnName + " TEXT, ";
		String TICKET_DESCRIPTION_DETAILED = ProductColumn.TICKET_DESCRIPTION_DETAILED.columnName + " TEXT, ";
		String VU_NAME = ProductColumn.VU_NAME.columnName + " TEXT, ";
		String VU_ROLE = ProductColumn.VU_ROLE.columnName + " TEXT, ";
		String SORT_ORDER = ProductColumn.SORT_ORDER.columnName + " INTEGER, ";
		String VISIBLE = ProductColumn.VISIBLE.columnName + " INTEGER, ";
		String SALE_DATE_FROM = ProductColumn.SALE_DATE_FROM.columnName + " INTEGER, ";
		String SALE_DATE_TO = ProductColumn.SALE_DATE_TO.columnName + " INTEGER, ";
		String ANONYMOUS = ProductColumn.ANONYMOUS.columnName + " INTEGER, ";
		String IS_UNSALEABLE = ProductColumn.IS_UNSALEABLE.columnName + " INTEGER, ";
		String INSTANTLY_VALIDITY_HINT = ProductColumn.INSTANTLY_VALIDITY_HINT.columnName + " TEXT, ";
		String DIVERGENT_PRICE_HINT = ProductColumn.DIVERGENT_PRICE_HINT.columnName + " TEXT, ";
		String PURCHASABLE_VIA_TIMETABLE = ProductColumn.PURCHASABLE_VIA_TIMETABLE.columnName + " INTEGER, ";
		String VISIBLE_IN_PRODUCTLIST = ProductColumn.VISIBLE_IN_PRODUCTLIST.columnName + " INTEGER, ";
		String PURCHASE_ONLY_WITH_PRODUCT_VOUCHER = ProductColumn.PURCHASE_ONLY_WITH_PRODUCT_VOUCHER.columnName + " INTEGER, ";
		String EXTERNAL_ID = ProductColumn.EXTERNAL_ID.columnName + " TEXT, ";
		String PROCESS_CHANGE_RELATION = ProductColumn.PROCESS_CHANGE_RELATION.columnName + " TEXT, ";
		String STORABLE_AS_FAVORITE = ProductColumn.STORABLE_AS_FAVORITE.columnName + " INTEGER, ";
		String NEEDS_AUTHENTICATION = ProductColumn.NEEDS_AUTHENTICATION.columnName + " INTEGER, ";
		String SEMESTER_TYPE = ProductColumn.SEMESTER_TYPE.columnName + " INTEGER, ";
		String TOP_SELLER = ProductColumn.TOP_SELLER.columnName + " INTEGER, ";
		String TOP_SELLER_SORT_ORDER = ProductColumn.TOP_SELLER_SORT_ORDER.columnName + " INTEGER, ";
		String TOP_SELLER_CATEGORY_NAME = ProductColumn.TOP_SELLER_CATEGORY_NAME.columnName + " TEXT, ";
		String STARTING_PRICE = ProductColumn.STARTING_PRICE.columnName + " TEXT,";
		String CURRENCY = ProductColumn.CURRENCY.columnName + " TEXT, ";
		String BLOCKS = ProductColumn.BLOCKS.columnName + " TEXT, ";
		String NEEDS_CONTINGENTATION_REQUEST = ProductColumn.NEEDS_CONTINGENTATION_REQUEST.columnName + " INTEGER, ";
		String MASTER_TYPE = ProductColumn.MASTER_TYPE.columnName + " TEXT);";

		// Every fragment ends with a comma except MASTER_TYPE, which closes the statement, so a
		// new column fragment has to be placed before MASTER_TYPE.
		String product = "CREATE TABLE product( " +
						"product_id INTEGER PRIMARY KEY, " +
						TICKET_NAME +
						TICKET_MATCHING_NAME +
						TICKET_DESCRIPTION +
						TICKET_DESCRIPTION_DETAILED +
						VU_NAME +
						VU_ROLE +
						SORT_ORDER +
						VISIBLE +
						SALE_DATE_FROM +
						SALE_DATE_TO +
						ANONYMOUS +
						IS_UNSALEABLE +
						INSTANTLY_VALIDITY_HINT +
						DIVERGENT_PRICE_HINT +
						PURCHASABLE_VIA_TIMETABLE +
						VISIBLE_IN_PRODUCTLIST +
						PURCHASE_ONLY_WITH_PRODUCT_VOUCHER +
						EXTERNAL_ID +
						PROCESS_CHANGE_RELATION +
						STORABLE_AS_FAVORITE +
						NEEDS_AUTHENTICATION +
						SEMESTER_TYPE +
						TOP_SELLER +
						TOP_SELLER_SORT_ORDER +
						TOP_SELLER_CATEGORY_NAME +
						STARTING_PRICE +
						CURRENCY +
						BLOCKS +
						NEEDS_CONTINGENTATION_REQUEST +
						MASTER_TYPE;

		db.execSQL(product);

		// FK TRIGGER FOR DEPENDENT DELETIONS
		StringBuilder createDeleteCategoryProductRelationTrigger = new StringBuilder();
		// Before each product row is deleted, its relation rows are deleted, and each of those
		// deletes runs fk_delete_category, which removes categories left without products. So
		// DELETE FROM product in the upgrade steps also clears all relation rows and every
		// category that had relations.
		createDeleteCategoryProductRelationTrigger.append("CREATE TRIGGER fk_delete_category_product_relation_by_product_id ");
		createDeleteCategoryProductRelationTrigger.append("BEFORE DELETE ON product ");
		createDeleteCategoryProductRelationTrigger.append("FOR EACH ROW BEGIN ");
		createDeleteCategoryProductRelationTrigger.append("DELETE FROM category_product_relation WHERE ");
		createDeleteCategoryProductRelationTrigger.append("product = OLD.product_id; ");
		createDeleteCategoryProductRelationTrigger.append("END;");

		db.execSQL(createDeleteCategoryProductRelationTrigger.toString());
	}

	// Helpers for creating favorite table.
	private static void createFavoriteTable(SQLiteDatabase db) {
		// Creates favorite with no declared foreign key; the product reference is checked only by
		// the insert trigger below. Used by onCreate, the version 17 rebuild and case 14, each of
		// which has first renamed the existing favorite table away.
		StringBuilder createStatement = new StringBuilder();

		createStatement.append("CREATE TABLE favorite").append("( ");
		createStatement.append(FavoriteDao.idColumn).append(" INTEGER PRIMARY KEY, ");
		createStatement.append(FavoriteColumn.BACKEND_KEY.columnName).append(" TEXT, ");
		createStatement.append(FavoriteColumn.FAVORITE_ORDER.columnName).append(" INTEGER, ");
		createStatement.append(FavoriteColumn.FAVORITE_NAME.columnName).append(" TEXT, ");
		createStatement.append(FavoriteColumn.FAVORITE_PRODUCT_ID.columnName).append(" INTEGER NOT NULL, ");
		createStatement.append(FavoriteColumn.PRODUCT_REF.columnName).append(" TEXT, ");
		createStatement.append(FavoriteColumn.PRODUCT_PATH.columnName).append(" TEXT, ");
		createStatement.append(FavoriteColumn.FAVORITE_FIELD_VALUES.columnName).append(" TEXT, ");
		createStatement.append(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName).append(" TEXT ");
		createStatement.append(");");
		db.execSQL(createStatement.toString());

		// TRIGGER FOR INSERT FAVORITE PRODUCT ID
		StringBuilder favoriteProductTrigger = new StringBuilder();

		// The trigger name is fk_insert_favorite_ followed by the product id column name, and
		// callers that rebuild the table drop fk_insert_favorite_favorite_product_id beforehand.
		// An insert is aborted when no product row has the given product id, so products must
		// exist before their favorites are inserted.
		favoriteProductTrigger.append("CREATE TRIGGER");
		favoriteProductTrigger.append(" fk_insert_favorite_").append(FavoriteColumn.FAVORITE_PRODUCT_ID.columnName);
		favoriteProductTrigger.append(" BEFORE INSERT ON favorite");
		favoriteProductTrigger.append(" FOR EACH ROW BEGIN SELECT CASE WHEN ");
		favoriteProductTrigger.append(" ((SELECT product_id FROM product");
		favoriteProductTrigger.append(" WHERE product_id =");
		favoriteProductTrigger.append(" new.").append(FavoriteColumn.FAVORITE_PRODUCT_ID.columnName).append(") IS NULL)");
		favoriteProductTrigger.append("THEN RAISE (ABORT, 'Foreign Key Violation') END; END;");

		db.execSQL(favoriteProductTrigger.toString());
	}
	
	// Helpers for favorite table upgrade.
	private static void addFavoriteFieldSummaryColumn(SQLiteDatabase db) {

		List<String> columnNames = getColumnNames(db, "favorite");
		if (!columnNames.contains(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName)) {
			StringBuilder alter = new StringBuilder();
			alter.append("ALTER TABLE favorite").append(" ADD COLUMN ").append(FavoriteColumn.FAVORITE_FIELD_SUMMARY.columnName).append(" TEXT;");
			db.execSQL(alter.toString());
		}
	}
	
	private static void addFavoriteOrderColumn(SQLiteDatabase db) {

		// Same check-then-add pattern for the order column, shared by case 7 and the version 17
		// rebuild.
		List<String> columnNames = getColumnNames(db, "favorite");
		if (!columnNames.contains(FavoriteColumn.FAVORITE_ORDER.columnName)) {
			StringBuilder alter = new StringBuilder();
			alter.append("ALTER TABLE favorite").append(" ADD COLUMN ").append(FavoriteColumn.FAVORITE_ORDER.columnName).append(" INTEGER;");
			db.execSQL(alter.toString());
		}
	}
	
	/**
	 * Adds the backend key column to the favorite table to identify the backend the entries belong to.
	 * Existing favorites are assigned to the active backend.
	 */
	private static void addFavoriteBackendKeyColumn(SQLiteDatabase db) {

		// The backfill runs only in the branch that added the column, so favorites written later
		// with their own backend key are never overwritten, and a second call does nothing.
		List<String> columnNames = getColumnNames(db, "favorite");
		if (!columnNames.contains(FavoriteColumn.BACKEND_KEY.columnName)) {
			StringBuilder alter = new StringBuilder();
			alter.append(FavoriteColumn.BACKEND_KEY.columnName).append(" TEXT;");
			db.execSQL("ALTER TABLE favorite ADD COLUMN " + alter.toString());

			// update items
			String defaultBackendKey = BackendManager.getActiveBackend().getId();
			ContentValues values = new ContentValues();
			values.put(FavoriteColumn.BACKEND_KEY.columnName, defaultBackendKey);
			db.update("favorite", values, FavoriteColumn.BACKEND_KEY.columnName + " ISNULL", null);
		}
	}
	
	/**
	 * Creates ticket_meta with a composite foreign key on purchase id and backend key to ticket,
	 * whose UNIQUE pair makes it a valid parent key. With enforcement on, deleting a ticket
	 * deletes its meta row, and changing a ticket's purchase id or backend key updates the meta
	 * row to match.
	 */
	private static void createTicketMetaTable(SQLiteDatabase db) {
		String META_ID = TicketMetaColumn.META_ID.columnName + " TEXT PRIMARY KEY,";
		String PURCHASE_ID = TicketMetaColumn.PURCHASE_ID.columnName + " TEXT NOT NULL, ";
		String BACKEND_KEY = TicketMetaColumn.BACKEND_KEY.columnName + " TEXT NOT NULL, ";
		String TITLE = TicketMetaColumn.TITLE.columnName + " TEXT, ";
		String DESCRIPTION = TicketMetaColumn.DESCRIPTION.columnName + " TEXT, ";
		String ANONYMOUS = TicketMetaColumn.ANONYMOUS.columnName + " INTEGER, ";
		String CUSTOMER_CODE = TicketMetaColumn.CUSTOMER_CODE.columnName + " TEXT, ";
		String VU_NAME = TicketMetaColumn.VU_NAME.columnName + " TEXT, ";
		String VU_ROLE = TicketMetaColumn.VU_ROLE.columnName + " TEXT, ";
		String VALIDITY_BEGIN = TicketMetaColumn.VALIDITY_BEGIN.columnName + " INTEGER, ";
		String VALIDITY_END = TicketMetaColumn.VALIDITY_END.columnName + " INTEGER, ";
		String DISPLAY_VALID_END = TicketMetaColumn.DISPLAY_VALID_END.columnName + " INTEGER, ";
		String DISPLAY_TICKET_TEMPLATE_END = TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName + " INTEGER, ";
		String VALID_DATETIME_STRING = TicketMetaColumn.VALID_DATETIME_STRING.columnName + " TEXT, ";
		String HAS_TEMPLATE = TicketMetaColumn.HAS_TEMPLATE.columnName + " INTEGER, ";
		String PURCHASE_DATETIME = TicketMetaColumn.PURCHASE_DATETIME.columnName + " INTEGER,";
		String DISTRIBUTION_METHOD = TicketMetaColumn.DISTRIBUTION_METHOD.columnName + " TEXT, ";
		String PARAMETERS = TicketMetaColumn.PARAMETERS.columnName + " TEXT, ";
		String MASTER_TYPE = TicketMetaColumn.MASTER_TYPE.columnName + " TEXT, ";
		String PRICE = TicketMetaColumn.PRICE.columnName + " TEXT, ";
		String VAT = TicketMetaColumn.VAT.columnName + " TEXT, ";
		String CURRENCY = TicketMetaColumn.CURRENCY.columnName + " TEXT,";
		String DEVICE_IDENTIFIER = TicketMetaColumn.DEVICE_IDENTIFIER.columnName + " TEXT, ";
		String FOREIGN_KEY_PURCHASE = "FOREIGN KEY (" + TicketMetaColumn.PURCHASE_ID.columnName + ", ";
		String FOREIGN_KEY_BACKEND = TicketMetaColumn.BACKEND_KEY.columnName + ") REFERENCES ";
		String TICKET_TABLE = "ticket(" + TicketColumn.PURCHASE_ID.columnName + ", ";
		String TICKET_BACKEND = TicketColumn.BACKEND_KEY.columnName + ") ON UPDATE CASCADE ON DELETE CASCADE";

		String createStatement = "CREATE TABLE ticket_meta( " + 
						META_ID + 
						PURCHASE_ID + 
						BACKEND_KEY + 
						TITLE + 
						DESCRIPTION + 
						ANONYMOUS + 
						CUSTOMER_CODE + 
						VU_NAME + 
						VU_ROLE + 
						VALIDITY_BEGIN + 
						VALIDITY_END + 
						DISPLAY_VALID_END + 
						DISPLAY_TICKET_TEMPLATE_END + 
						VALID_DATETIME_STRING + 
						HAS_TEMPLATE + 
						PURCHASE_DATETIME + 
						DISTRIBUTION_METHOD + 
						PARAMETERS + 
						MASTER_TYPE + 
						PRICE + 
						VAT + 
						CURRENCY + 
						DEVICE_IDENTIFIER + 
						FOREIGN_KEY_PURCHASE + 
						FOREIGN_KEY_BACKEND + 
						TICKET_TABLE + 
						TICKET_BACKEND + 
						");";

		db.execSQL(createStatement);
	}
	
	/**
	 * Reads every ticket_template row through TicketMapper.fromCursor, stores it as JSON in the
	 * TEMPLATE column of the ticket with the same purchase id and backend key, then drops
	 * ticket_template. serializeNulls makes null fields appear as explicit nulls in that JSON.
	 */
	private static void migrateTicketTemplates(SQLiteDatabase db) {

		// read old data
		Cursor cursor = db.query("ticket_template", null, null, null, null, null, null);

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.serializeNulls();
		Gson gson = gsonBuilder.create();

		while (cursor.moveToNext()) {
			TicketTemplate template = TicketMapper.fromCursor(cursor);

			// write to ticket
			ContentValues cv = new ContentValues();
			cv.put(TicketColumn.TEMPLATE.columnName, gson.toJson(template));
			// The update reaches at most one row, because ticket is unique on purchase id plus
			// backend key.
			db.update("ticket", cv, TicketColumn.PURCHASE_ID.columnName + " = ? AND " + TicketColumn.BACKEND_KEY.columnName + " = ?", new String[] { template.getPurchaseId(), template.getBackendKey() });

		}
		cursor.close();
		db.execSQL("DROP TABLE IF EXISTS ticket_template");
	}
	
	/**
	 * Copies each ticket_meta row, read by TicketMetaTable.readMeta, into the META JSON column of
	 * its ticket. Unlike migrateTicketTemplates it leaves its source table in place; case 20 calls
	 * it before the template migration.
	 */
	private static void migrateTicketMeta(SQLiteDatabase db) {

		// read old data
		Cursor cursor = db.query("ticket_meta", null, null, null, null, null, null);

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.serializeNulls();
		// Date fields go through DateAdapter, and serializeNulls keeps null fields as explicit
		// nulls in the stored JSON.
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
		Gson gson = gsonBuilder.create();

		while (cursor.moveToNext()) {
			TicketMeta meta = TicketMetaTable.readMeta(cursor);

			// write to ticket
			ContentValues cv = new ContentValues();
			cv.put(TicketColumn.META.columnName, gson.toJson(meta));
			// Rows are matched on both key columns, so two tickets sharing a purchase id under
			// different backends each receive only their own meta.
			db.update("ticket", cv, TicketColumn.PURCHASE_ID.columnName + " = ? AND " + TicketColumn.BACKEND_KEY.columnName + " = ?", new String[] { meta.getPurchaseId(), meta.getBackendKey() });
		}
		cursor.close();
	}
	
	/**
	 * Creates htaccess_storage with an integer id and text or integer connection columns; used by
	 * onCreate and the version 8 step.
	 */
	private static void createHtaccessStorageTable(SQLiteDatabase db) {
		String ID = HtaccessTable.ID_COLUMN + " INTEGER PRIMARY KEY, ";
		String PROTOCOL = HtaccessColumn.PROTOCOL.value + " TEXT, ";
		String PORT = HtaccessColumn.PORT.value + " INTEGER, ";
		String HOST = HtaccessColumn.HOST.value + " TEXT, ";
		String REALM = HtaccessColumn.REALM.value + " TEXT, ";
		String USERNAME = HtaccessColumn.USERNAME.value + " TEXT, ";
		String PASSWORD = HtaccessColumn.PASSWORD.value + " TEXT );";

		String createStatement = "CREATE TABLE htaccess_storage( " + ID + PROTOCOL + PORT + HOST + REALM + USERNAME + PASSWORD;

		db.execSQL(createStatement);
	}
	
	/**
	 * Creates log_messages already holding the backend key, error count and retry date columns
	 * that cases 9 and 11 add to older tables, which is why those cases check the column list
	 * first.
	 */
	private static void createLogMessagesTable(SQLiteDatabase db) {
		String ID = LogMessageTable.idColumn + " INTEGER PRIMARY KEY, ";
		String BACKEND_KEY = LogColumn.BACKEND_KEY.column + " TEXT, ";
		String MESSAGE_CODE = LogColumn.MESSAGE_CODE.column + " TEXT, ";
		String MESSAGE = LogColumn.MESSAGE.column + " TEXT, ";
		String DATE = LogColumn.DATE.column + " TEXT, ";
		String PARAMS = LogColumn.PARAMS.column + " TEXT, ";
		String ERRORCOUNT = LogColumn.ERRORCOUNT.column + " INTEGER, ";
		String RETRYDATE = LogColumn.RETRYDATE.column + " INTEGER );";
		
		String createStatement = "CREATE TABLE log_messages( " + ID + BACKEND_KEY + MESSAGE_CODE + MESSAGE + DATE + PARAMS + ERRORCOUNT + RETRYDATE;
		
		db.execSQL(createStatement);
	}

	/**
	 * Creates ticket keyed by a text ticket id, which recreateTicketTables builds as purchase id,
	 * underscore and backend key; the meta and template columns receive JSON from the two migrate
	 * methods.
	 */
	private static void createTicketTable(SQLiteDatabase db) {
		String TICKET_ID = TicketColumn.TICKET_ID.columnName + " TEXT PRIMARY KEY, ";
		String PURCHASE_ID = TicketColumn.PURCHASE_ID.columnName + " TEXT NOT NULL, ";
		String BACKEND_KEY = TicketColumn.BACKEND_KEY.columnName + " TEXT NOT NULL, ";
		String META = TicketColumn.META.columnName + " TEXT, ";
		String META_SIGNATURE = TicketColumn.META_SIGNATURE.columnName + " TEXT, ";
		String TEMPLATE = TicketColumn.TEMPLATE.columnName + " TEXT, ";
		String TEMPLATE_SIGNATURE = TicketColumn.TEMPLATE_SIGNATURE.columnName + " TEXT, ";
		String CERTIFICATE = TicketColumn.CERTIFICATE.columnName + " TEXT, ";
		String AZTEC_CONTENT = TicketColumn.AZTEC_CONTENT.columnName + " TEXT, ";
		// This UNIQUE pair is the parent key that ticket_meta and ticket_template reference, and
		// it allows one row per purchase and backend.
		String UNIQUE = "UNIQUE (" + TicketColumn.PURCHASE_ID.columnName + ", ";
		String BACKEND = TicketColumn.BACKEND_KEY.columnName + ")";
		
		String crateStatement = "CREATE TABLE ticket( " + TICKET_ID + PURCHASE_ID + BACKEND_KEY + META + META_SIGNATURE + TEMPLATE + TEMPLATE_SIGNATURE + CERTIFICATE 
				+ AZTEC_CONTENT + UNIQUE + BACKEND + ");";
		
		db.execSQL(crateStatement);
	}
	
	/**
	 * Rebuilds ticket, ticket_meta and ticket_template under the composite key scheme: old tables
	 * are renamed, new ones created, rows copied in a fixed order and the old tables dropped.
	 * Ticket rows go first because meta and template rows reference them, and meta rows go before
	 * templates because each template's backend key is read from ticket_meta.
	 */
	private static void recreateTicketTables(SQLiteDatabase db) {
		
		// The old triggers are dropped before the renames, since a renamed table keeps its
		// triggers and their names would stay taken.
		db.execSQL("DROP TRIGGER IF EXISTS fk_delete_ticket_template_by_purchase_id");
		db.execSQL("DROP TRIGGER IF EXISTS fk_insert_ticket_ticket");
		db.execSQL("DROP TRIGGER IF EXISTS fk_update_delete_ticket");
		db.execSQL("DROP TRIGGER IF EXISTS fk_update_insert_ticket");
		
		db.execSQL("ALTER TABLE ticket RENAME TO ticket_old");
		db.execSQL("ALTER TABLE ticket_template RENAME TO ticket_template_old");
		
		// TICKET
		createTicketTable(db);
		
		// META
		createTicketMetaTable(db);
		
		// TEMPLATE
		String TICKET_TEMPLATE_ID = TicketTemplateColumn.TICKET_TEMPLATE_ID.columnName + " TEXT PRIMARY KEY, ";
		String PURCHASE_ID = TicketTemplateColumn.PURCHASE_ID.columnName + " TEXT NOT NULL, ";
		String BACKEND_KEY = TicketTemplateColumn.BACKEND_KEY.columnName + " TEXT, ";
		String HEADER = TicketTemplateColumn.HEADER.columnName + " TEXT, ";
		String IMAGES = TicketTemplateColumn.IMAGES.columnName + " TEXT, ";
		String STYLES = TicketTemplateColumn.STYLES.columnName + " TEXT, ";
		String PAGES = TicketTemplateColumn.PAGES.columnName + " TEXT, ";

		String FOREIGN_KEY_PURCHASE = "FOREIGN KEY (" + TicketTemplateColumn.PURCHASE_ID.columnName + ", ";
		String FOREIGN_KEY_BACKEND = TicketTemplateColumn.BACKEND_KEY.columnName + ") REFERENCES ";
		String TICKET_TABLE = "ticket(" + TicketColumn.PURCHASE_ID.columnName + ", ";
		String TICKET_BACKEND = TicketColumn.BACKEND_KEY.columnName + ") ON UPDATE CASCADE ON DELETE CASCADE";

		String createTemplateTable = "CREATE TABLE ticket_template( " + TICKET_TEMPLATE_ID + PURCHASE_ID + BACKEND_KEY + HEADER + IMAGES + STYLES + PAGES + FOREIGN_KEY_PURCHASE + FOREIGN_KEY_BACKEND + TICKET_TABLE
				+ TICKET_BACKEND + ");";

		db.execSQL(createTemplateTable);
		
		// Now start converting the old tables into the new table
		// TICKET
		{
			// The old ticket table holds the meta columns, so purchase id, backend key and aztec
			// content are read by TicketMetaColumn names and written under TicketColumn names.
			ContentValues cv = new ContentValues();
			
			String col1 = TicketMetaColumn.PURCHASE_ID.columnName + ", ";
			String col2 = TicketMetaColumn.BACKEND_KEY.columnName + ", ";
			String col3 = TicketMetaColumn.AZTEC_CONTENT.columnName + " ";
			String sql = "SELECT " + col1 + col2 + col3 + "FROM ticket_old";
			
			Cursor ticketCursor = db.rawQuery(sql, null);
			while (ticketCursor.moveToNext()) {
				cv.clear();
				String purchaseId = ticketCursor.getString(ticketCursor.getColumnIndex(TicketMetaColumn.PURCHASE_ID.columnName));
				cv.put(TicketColumn.PURCHASE_ID.columnName, purchaseId);
				
				String backendKey = ticketCursor.getString(ticketCursor.getColumnIndex(TicketMetaColumn.BACKEND_KEY.columnName));
				// A missing backend key is replaced by the active backend's id; the META block
				// applies the same rule, so the ticket and its meta row end up with the same
				// composite key.
				if (backendKey == null) {
					backendKey = BackendManager.getActiveBackend().getId();
				}
				cv.put(TicketColumn.BACKEND_KEY.columnName, backendKey);
							
				// Example: purchase id P1 with backend key b gives the ticket id P1_b; the META
				// and TEMPLATE blocks build their ids the same way.
				String id = purchaseId + "_" + backendKey;
				cv.put(TicketColumn.TICKET_ID.columnName, id);
				
				cv.put(TicketColumn.AZTEC_CONTENT.columnName, ticketCursor.getString(ticketCursor.getColumnIndex(TicketMetaColumn.AZTEC_CONTENT.columnName)));

				
				db.insert("ticket", null, cv);
			}
			ticketCursor.close();
		}
		
		// META
		{
			// Meta rows come from the same ticket_old table, one per old ticket, with the newer
			// price, VAT, currency, master type and device columns left empty.
			ContentValues cv = new ContentValues();

			String col1 = TicketMetaColumn.PURCHASE_ID.columnName + ", ";
			String col2 = TicketMetaColumn.BACKEND_KEY.columnName + ", ";
			String col3 = TicketMetaColumn.TITLE.columnName + ", ";
			String col4 = TicketMetaColumn.DESCRIPTION.columnName + ", ";
			String col5 = TicketMetaColumn.ANONYMOUS.columnName + ", ";
			String col6 = TicketMetaColumn.CUSTOMER_CODE.columnName + ", ";
			String col7 = TicketMetaColumn.VU_NAME.columnName + ", ";
			String col8 = TicketMetaColumn.VU_ROLE.columnName + ", ";
			String col9 = TicketMetaColumn.VALIDITY_BEGIN.columnName + ", ";
			String col10 = TicketMetaColumn.VALIDITY_END.columnName + ", ";
			String col11 = TicketMetaColumn.DISPLAY_VALID_END.columnName + ", ";
			String col12 = TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName + ", ";
			String col13 = TicketMetaColumn.VALID_DATETIME_STRING.columnName + ", ";
			String col14 = TicketMetaColumn.HAS_TEMPLATE.columnName + ", ";
			String col15 = TicketMetaColumn.PURCHASE_DATETIME.columnName + ", ";
			String col16 = TicketMetaColumn.DISTRIBUTION_METHOD.columnName + ", ";			
			String col17 = TicketMetaColumn.PARAMETERS.columnName + " ";

			String sql = "SELECT " + col1 + col2 + col3 + col4 + col5 + col6 + col7 + col8 + col9 + col10 + col11 + col12 + col13 + col14 + col15 + col16 + col17 + "FROM ticket_old";
			
			Cursor metaCursor = db.rawQuery(sql, null);
			while (metaCursor.moveToNext()) {
				cv.clear();
				String purchaseId = metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.PURCHASE_ID.columnName));
				cv.put(TicketMetaColumn.PURCHASE_ID.columnName, purchaseId);

				String backendKey = metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.BACKEND_KEY.columnName));
				if (backendKey == null) {
					backendKey = BackendManager.getActiveBackend().getId();
				}
				cv.put(TicketMetaColumn.BACKEND_KEY.columnName, backendKey);
				
				String id = purchaseId + "_" + backendKey;
				cv.put(TicketMetaColumn.META_ID.columnName, id);
				
				cv.put(TicketMetaColumn.TITLE.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.TITLE.columnName)));
				cv.put(TicketMetaColumn.DESCRIPTION.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.DESCRIPTION.columnName)));
				cv.put(TicketMetaColumn.ANONYMOUS.columnName, metaCursor.getInt(metaCursor.getColumnIndex(TicketMetaColumn.ANONYMOUS.columnName)));
				cv.put(TicketMetaColumn.CUSTOMER_CODE.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.CUSTOMER_CODE.columnName)));
				cv.put(TicketMetaColumn.VU_NAME.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.VU_NAME.columnName)));
				cv.put(TicketMetaColumn.VU_ROLE.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.VU_ROLE.columnName)));
				cv.put(TicketMetaColumn.VALIDITY_BEGIN.columnName, metaCursor.getLong(metaCursor.getColumnIndex(TicketMetaColumn.VALIDITY_BEGIN.columnName)));
				cv.put(TicketMetaColumn.VALIDITY_END.columnName, metaCursor.getLong(metaCursor.getColumnIndex(TicketMetaColumn.VALIDITY_END.columnName)));
				// These two display values are copied only when present, so an empty value stays
				// null in the new row instead of being read as a number by getLong.
				if (!metaCursor.isNull(metaCursor.getColumnIndex(TicketMetaColumn.DISPLAY_VALID_END.columnName))) {
					cv.put(TicketMetaColumn.DISPLAY_VALID_END.columnName, metaCursor.getLong(metaCursor.getColumnIndex(TicketMetaColumn.DISPLAY_VALID_END.columnName)));
				}
				if (!metaCursor.isNull(metaCursor.getColumnIndex(TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName))) {
					cv.put(TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName, metaCursor.getLong(metaCursor.getColumnIndex(TicketMetaColumn.DISPLAY_TICKET_TEMPLATE_END.columnName)));
				}
				cv.put(TicketMetaColumn.VALID_DATETIME_STRING.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.VALID_DATETIME_STRING.columnName)));
				cv.put(TicketMetaColumn.DISTRIBUTION_METHOD.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.DISTRIBUTION_METHOD.columnName)));
				cv.put(TicketMetaColumn.PURCHASE_DATETIME.columnName, metaCursor.getLong(metaCursor.getColumnIndex(TicketMetaColumn.PURCHASE_DATETIME.columnName)));
				cv.put(TicketMetaColumn.HAS_TEMPLATE.columnName, metaCursor.getInt(metaCursor.getColumnIndex(TicketMetaColumn.HAS_TEMPLATE.columnName)));
				cv.put(TicketMetaColumn.PARAMETERS.columnName, metaCursor.getString(metaCursor.getColumnIndex(TicketMetaColumn.PARAMETERS.columnName)));

				db.insert("ticket_meta", null, cv);
			}
			
			metaCursor.close();
		}
		
		// TEMPLATE
		{
			// Old template rows carry only the purchase id, in their TICKET column; the backend
			// key comes from the ticket_meta rows written just above.
			ContentValues cv = new ContentValues();

			String col1 = TicketTemplateColumn.TICKET.columnName + ", ";
			String col2 = TicketTemplateColumn.HEADER.columnName + ", ";
			String col3 = TicketTemplateColumn.IMAGES.columnName + ", ";
			String col4 = TicketTemplateColumn.STYLES.columnName + ", ";
			String col5 = TicketTemplateColumn.PAGES.columnName + " ";

			String sql = "SELECT " + col1 + col2 + col3 + col4 + col5  + "FROM ticket_template_old";

			Cursor templateCursor = db.rawQuery(sql, null);
			while (templateCursor.moveToNext()) {
				cv.clear();
				
				String purchaseId = templateCursor.getString(templateCursor.getColumnIndex(TicketTemplateColumn.TICKET.columnName));
				cv.put(TicketTemplateColumn.PURCHASE_ID.columnName, purchaseId);
				
				// get backendKey from ticket_meta table
				StringBuilder sqlBackend = new StringBuilder();
				sqlBackend.append("SELECT ").append(TicketMetaColumn.BACKEND_KEY.columnName).append(" FROM ticket_meta WHERE ");
				sqlBackend.append(TicketMetaColumn.PURCHASE_ID.columnName).append(" = ?");
				String[] selArgs = new String[] { purchaseId };
				// Reads the backend key from the first ticket_meta row returned for this purchase
				// id.
				Cursor cursor = db.rawQuery(sqlBackend.toString(), selArgs);
				cursor.moveToFirst();
				String backendKey = cursor.getString(cursor.getColumnIndex(TicketMetaColumn.BACKEND_KEY.columnName));
				cursor.close();
								
				cv.put(TicketTemplateColumn.BACKEND_KEY.columnName, backendKey);
				
				String id = purchaseId + "_" + backendKey;
				cv.put(TicketTemplateColumn.TICKET_TEMPLATE_ID.columnName, id);
				
				cv.put(TicketTemplateColumn.HEADER.columnName, templateCursor.getString(templateCursor.getColumnIndex(TicketTemplateColumn.HEADER.columnName)));
				cv.put(TicketTemplateColumn.STYLES.columnName, templateCursor.getString(templateCursor.getColumnIndex(TicketTemplateColumn.STYLES.columnName)));
				cv.put(TicketTemplateColumn.IMAGES.columnName, templateCursor.getString(templateCursor.getColumnIndex(TicketTemplateColumn.IMAGES.columnName)));
				cv.put(TicketTemplateColumn.PAGES.columnName, templateCursor.getString(templateCursor.getColumnIndex(TicketTemplateColumn.PAGES.columnName)));
			
				db.insert("ticket_template", null, cv);
			}
			templateCursor.close();
		}
		
		// The old tables are dropped only after all three copies have finished, since the template
		// block reads ticket_template_old and the first two read ticket_old.
		db.execSQL("DROP TABLE ticket_template_old");
		db.execSQL("DROP TABLE ticket_old");
	}
	
	/**
	 * Creates product_presets keyed by a text identifier, with one text column for the cart
	 * product; used by onCreate and the version 23 step.
	 */
	private static void createProductPresetsTable(final SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("product_presets").append(" (");
		sb.append(PresetColumn.IDENTIFIER.columnName).append(" TEXT PRIMARY KEY, ").append(PresetColumn.CART_PRODUCT.columnName).append(" TEXT)");
		db.execSQL(sb.toString());
	}
	
	/**
	 * Creates appwidget and widgetitem; most of their columns are declared without a type, so
	 * SQLite gives them no affinity and stores each value in the form it is bound. Used by
	 * onCreate and the version 26 step.
	 */
	private static void createAppWidgetTables(SQLiteDatabase db) {
		StringBuilder createWidgetTable = new StringBuilder();
		createWidgetTable.append("CREATE TABLE appwidget (");
		createWidgetTable.append("widget_id PRIMARY KEY, width, height, type)");
		db.execSQL(createWidgetTable.toString());
		StringBuilder createWidgetItemTable = new StringBuilder();
		createWidgetItemTable.append("CREATE TABLE widgetitem (");
		createWidgetItemTable.append("_ID INTEGER PRIMARY KEY, position, type, state, title, subtitle, object_id, price, locname, data)");
		db.execSQL(createWidgetItemTable.toString());
	}
	
	/**
	 * Creates personal_top_seller with an integer id column named by PersonalTopSellerDao and a
	 * required product id; no trigger ties it to product. Used by onCreate and the version 34
	 * step.
	 */
	private static void createPersonalTopSellerTable(SQLiteDatabase db) {
		StringBuilder createStatement = new StringBuilder();

		createStatement.append("CREATE TABLE ").append("personal_top_seller").append("( ");
		createStatement.append(PersonalTopSellerDao.idColumn).append(" INTEGER PRIMARY KEY, ");
		createStatement.append(PersonalTopSellerColumn.BACKEND_KEY.columnName).append(" TEXT, ");
		createStatement.append(PersonalTopSellerColumn.CUSTOMER_CODE.columnName).append(" TEXT, ");
		createStatement.append(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_ORDER.columnName).append(" INTEGER, ");
		createStatement.append(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_NAME.columnName).append(" TEXT, ");
		createStatement.append(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PRODUCT_ID.columnName).append(" INTEGER NOT NULL, ");
		createStatement.append(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_TICKET_DESCRIPTION.columnName).append(" TEXT, ");
		createStatement.append(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS.columnName).append(" TEXT, ");
		createStatement.append(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_PARAMETERS_HASH.columnName).append(" TEXT, ");
		createStatement.append(PersonalTopSellerColumn.PERSONAL_TOP_SELLER_WEIGHT.columnName).append(" TEXT ");
		createStatement.append(");");
		db.execSQL(createStatement.toString());
	}

	// table message
	private static void createMessageTable(SQLiteDatabase db) {
		// Creates message; used by onCreate and the version 35 step, each of which follows it with
		// createMessageHistoryTable.
		StringBuilder createStatement = new StringBuilder();
		createStatement.append("CREATE TABLE ").append("message").append(" (");
		// The FROM and TO column names are wrapped in double quotes, which lets SQLite accept an
		// identifier even when it is an SQL keyword.
		createStatement.append(MessageColumn.ID.value).append(" STRING PRIMARY KEY, \"").append(MessageColumn.FROM.value);
		createStatement.append("\" INTEGER, \"").append(MessageColumn.TO.value).append("\" INTEGER, ");
		createStatement.append(MessageColumn.TYPE.value).append(" TEXT, ");
		createStatement.append(MessageColumn.INTERVAL.value).append(" TEXT, ");
		createStatement.append(MessageColumn.TITLE.value).append(" TEXT, ");
		createStatement.append(MessageColumn.CONTENT.value).append(" TEXT, ");
		createStatement.append(MessageColumn.ACTIONS.value).append(" TEXT);");
		
		db.execSQL(createStatement.toString());
	}

	// table message history
	private static void createMessageHistoryTable(SQLiteDatabase db) {
		// Creates message_history keyed by id, with date and session id columns for the last shown
		// and last cancel events plus the NEVER_SHOW_AGAIN integer.
		StringBuilder createStatement = new StringBuilder();
		createStatement.append("CREATE TABLE ").append("message_history").append(" (");
		createStatement.append(MessageHistoryColumn.ID.value).append(" STRING PRIMARY KEY, ");
		createStatement.append(MessageHistoryColumn.LAST_SHOWN_DATE.value).append(" INTEGER, ");
		createStatement.append(MessageHistoryColumn.LAST_SHOWN_SESSION_ID.value).append(" TEXT, ");
		createStatement.append(MessageHistoryColumn.LAST_CANCEL_DATE.value).append(" INTEGER, ");
		createStatement.append(MessageHistoryColumn.LAST_CANCEL_SESSION_ID.value).append(" TEXT, ");
		createStatement.append(MessageHistoryColumn.NEVER_SHOW_AGAIN.value).append(" INTEGER);");

		db.execSQL(createStatement.toString());
	}
}
