/*
 * Runnable that, when run, dismisses the owning CallsettingsView's popup window if one is set, and
 * otherwise does nothing.
 */
package no.norsavik.minside.frontpage.callsettings;

class CallsettingsView$30 implements Runnable {
   final CallsettingsView this$0;

   CallsettingsView$30(CallsettingsView view) {
      this.this$0 = view;
   }

   public void run() {
      if(this.this$0.popupWindow != null) {
         this.this$0.popupWindow.dismiss();
      }

   }
}
