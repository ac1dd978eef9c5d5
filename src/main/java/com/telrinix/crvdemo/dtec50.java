/*
 * Wraps a CrvSdk printer session as a B4A library object, so B4A code can drive receipts, reports,
 * tables and the cash drawer without blocking its main thread. Initialize stores the BA context, a
 * lower-cased event prefix and the sender, and builds the SDK. setParam then hands the SDK the
 * printer address. Every other method starts an AsyncTask that makes one SDK call on a background
 * thread. In onPostExecute it raises the prefix plus a fixed lower-case suffix, carrying the
 * Integer result. All events raised here go through fromBA.
 */
package com.telrinix.crvdemo;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import anywheresoftware.b4a.BA;

import com.telrinix.crvsdk.CrvSdk;
import com.telrinix.crvsdk.impl.CrvSdkImpl;
import com.telrinix.crvsdk.listener.StatusChangeListener;

/**
 * B4A sees this class under the short name dtec50.
 */
@BA.Author("")
@BA.ActivityObject
@BA.Version(1.0f)
@BA.ShortName("dtec50")
public class dtec50 {
	
	/**
	 * _ba, _eventName and _sender are set only by Initialize. Every event raised later depends on
	 * them.
	 */
	private BA _ba;
	private String _eventName;
	private Object _sender;
	
	/**
	 * Turns a message whose obj is a String into a _log event; an obj that is not a String fails
	 * the cast. The handler is bound to the looper of the thread that creates dtec50.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			String s = (String) msg.obj;
			
			fromBA(_eventName + "_log",s);			
		}
	};
	
	
	/**
	 * Set by Initialize. Every other public method dereferences it, so Initialize must run first.
	 */
	private CrvSdk crvSdk;
	
	
	/**
	 * Raises the event only when a matching B4A sub exists and returns what raiseEvent returns.
	 * Otherwise it logs an error and returns null.
	 */
	private Object fromBA(String eventName,Object... objects){
		Object o = null;
		if(_ba.subExists(eventName)){
			o = _ba.raiseEvent(_sender,eventName,objects);
		}else{
			Log.e("B4A",eventName + "not found");
		}
		return o;
	}

	
	/**
	 * Lower-casing the prefix keeps each full event name, prefix plus suffix, entirely lower case.
	 * The status listener handed to the SDK ignores its bytes.
	 */
	public void Initialize(final BA ba,Object sender,String eventName){
		_ba = ba;
		_eventName = eventName.toLowerCase(BA.cul);
		_sender = sender;
		
		crvSdk = new CrvSdkImpl(ba.context,new StatusChangeListener() {
			
			@Override
			public void onStatusChange(byte[] bytes) {
				
			}
		});
	}
	
	/**
	 * Passes the printer IP straight to the SDK. This call runs on the calling thread, unlike the
	 * methods below.
	 */
	public void setParam(String ip){
		crvSdk.setParam(ip);
	}
	
	/**
	 * Runs printZReport off the main thread and raises the _printz event with its Integer result.
	 */
	public void PrintZ(){
		
		new AsyncTask<String,Integer,Integer>(){

			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			// doInBackground runs on a worker thread, which keeps the SDK call off the main
			// thread.
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.printZReport();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				// onPostExecute runs on the main thread, so the B4A event is raised there. The
				// same pattern repeats in every method below.
				super.onPostExecute(i);
				fromBA(_eventName + "_printz",i);
				Log.e("B4A","raise PrintZ integer");
			}
		}.execute( );
	}
	
	
	/**
	 * Same flow as PrintZ, using printXReport and raising the _printx event.
	 */
	public void PrintX(){
		
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.printXReport();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_printx",i);
				Log.e("B4A","raise Printx integer");
			}
		}.execute( );
	}
	
	/**
	 * Raises the _getstatus event with the SDK's status result. No status bytes reach B4A, because
	 * the listener given in Initialize drops them.
	 */
	public void GetStatus(){
		
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.getStatus();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_getstatus",i);
				Log.e("B4A","raise GetStatus integer");
			}
		}.execute();
	}
	
	/**
	 * Calls clearError in the background and raises the _clearerror event with its result.
	 */
	public void ClearError(){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.clearError();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_clearerror",i);
				Log.e("B4A","raise ClearError integer");
			}
		}.execute( );
	}
	
	/**
	 * opCode and opPwd are final so the anonymous task can read them on the background thread. The
	 * result goes to the _openfiscalreceipt event.
	 */
	public void openFiscalReceipt(final String opCode,final String opPwd){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.openFiscalReceipt(opCode,opPwd);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_openfiscalreceipt",i);
				Log.e("B4A","raise openFiscalReceipt integer");
			}
		}.execute( );
	}
	/**
	 * Raises the _closefiscalreceipt event with the result of closeFiscalReceipt.
	 */
	public void closeFiscalReceipt(){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.closeFiscalReceipt();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_closefiscalreceipt",i);
				Log.e("B4A","raise closeFiscalReceipt integer");
			}
		}.execute( );
	}
	
	/**
	 * Raises the _cancelfiscalreceipt event with the result of cancelFiscalReceipt.
	 */
	public void cancelFiscalReceipt(){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.cancelFiscalReceipt();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_cancelfiscalreceipt",i);
				Log.e("B4A","raise cancelFiscalReceipt integer");
			}
		}.execute( );
	}
	
	/**
	 * Forwards all nine arguments to the SDK in the same order, boxed types included, and raises
	 * the _registsale event.
	 */
	public void registSale(final String pluName,final Integer department,final double price,final double num,final Integer discountMode,final double discountVal,
			final Boolean discount,final String gift,final Boolean returnSale){
		
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.registSale(pluName,department,price,num,discountMode,discountVal,discount,gift,returnSale);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_registsale",i);
				Log.e("B4A","raise registSale integer");
			}
		}.execute( );
	}
	

	/**
	 * Forwards discountMode, discountVal and discount unchanged. The result arrives as the
	 * _subtotal event.
	 */
	public void subTotal(final Integer discountMode,final double discountVal,final boolean discount){		
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.subTotal(discountMode,discountVal,discount);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_subtotal",i);
				Log.e("B4A","raise subTotal integer");
			}
		}.execute( );
	}
	
	/**
	 * Passes payMode, totalPrice and description to calculateTotal unchanged. The _calculatetotal
	 * event carries the result.
	 */
	public void calculateTotal(final Integer payMode,final double totalPrice,final String description){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.calculateTotal(payMode,totalPrice,description);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_calculatetotal",i);
				Log.e("B4A","raise calculateTotal integer");
			}
		}.execute( );
	}

	
	/**
	 * Raises the _freemessageinreceipt event once the SDK call with lineIndex and message returns.
	 */
	public void freeMessageInReceipt(final Integer lineIndex,final String message){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.freeMessageInReceipt(lineIndex,message);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_freemessageinreceipt",i);
				Log.e("B4A","raise freeMessageInReceipt integer");
			}
		}.execute( );
	}
	
	
	/**
	 * Like freeMessageInReceipt, with an extra fiscalMode flag passed first. The event is
	 * _freemessageoutreceipt.
	 */
	public void freeMessageOutReceipt(final boolean fiscalMode,final Integer lineIndex,final String message){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.freeMessageOutReceipt(fiscalMode,lineIndex,message);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_freemessageoutreceipt",i);
				Log.e("B4A","raise freeMessageOutReceipt integer");
			}
		}.execute( );
	}
	
	/**
	 * Passes the table name and opType to the SDK. The result goes to the _managetable event.
	 */
	public void manageTable(final String table,final Integer opType){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.manageTable(table,opType);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_managetable",i);
				Log.e("B4A","raise manageTable integer");
			}
		}.execute( );
	}
	
	/**
	 * Passes oldTable and newTable in that order. The result goes to the _changetable event.
	 */
	public void changeTable(final String oldTable,final String newTable){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.changeTable(oldTable,newTable);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_changetable",i);
				Log.e("B4A","raise changeTable integer");
			}
		}.execute( );
	}
	
	
	/**
	 * Raises the _printtablesummary event with the result of printTableSummary.
	 */
	public void printTableSummary(){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.printTableSummary();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_printtablesummary",i);
				Log.e("B4A","raise printTableSummary integer");
			}
		}.execute( );
	}
	
	/**
	 * Raises the _opentablereport event with the result of openTableReport.
	 */
	public void openTableReport(){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.openTableReport();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_opentablereport",i);
				Log.e("B4A","raise openTableReport integer");
			}
		}.execute( );
	}
	
	/**
	 * Raises the _printtablereport event with the result for the table passed in.
	 */
	public void printTableReport(final String table){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.printTableReport(table);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_printtablereport",i);
				Log.e("B4A","raise printTableReport integer");
			}
		}.execute( );
	}
	
	/**
	 * Raises the _opendrawer event with the result of openDrawer.
	 */
	public void openDrawer(){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.openDrawer();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_opendrawer",i);
				Log.e("B4A","raise openDrawer integer");
			}
		}.execute( );
	}
	
	/**
	 * Raises the _opennonfiscalreceipt event with the result of openNonFiscalReceipt.
	 */
	public void openNonFiscalReceipt(){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.openNonFiscalReceipt();
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_opennonfiscalreceipt",i);
				Log.e("B4A","raise openNonFiscalReceipt integer");
			}
		}.execute( );
	}
	
	/**
	 * Passes the seven fields to the SDK in order. The event raised is _setinvoiceinformation,
	 * spelled differently from this method's name, so the B4A sub must use that spelling.
	 */
	public void setInvoiceInfomation(final String tin,final String name,final String businessType,final String fiscal,final String address,final String phone,final Integer storeType){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.setInvoiceInfomation( tin, name, businessType, fiscal, address, phone, storeType);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_setinvoiceinformation",i);
				Log.e("B4A","raise setInvoiceInformation integer");
			}
		}.execute( );
	}
	
	
	/**
	 * Passes cardNo and cardName to the SDK and raises the _inputcardno event with the result.
	 */
	public void inputCardNo(final String cardNo,final String cardName){
		new AsyncTask<String,Integer,Integer>(){
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
			}
			
			@Override
			protected Integer doInBackground(String... s){
				return crvSdk.inputCardNo( cardNo, cardName);
			}
			
			@Override
			protected void onPostExecute(Integer i){
				super.onPostExecute(i);
				fromBA(_eventName + "_inputcardno",i);
				Log.e("B4A","raise inputcardno integer");
			}
		}.execute( );
	}

}
