/*
 * Reads the activation code, uid, serial and model from its intent and sends them as the query of
 * a GET to account.php on the host that Global holds. JSONAsyncTask runs the request off the main
 * thread, pulls msg and pack_id from the JSON reply, and passes a Boolean to onPostExecute. That
 * method either forwards all six values to Choose or shows a toast, and in both cases finishes
 * this screen. The values travel through static fields that onCreate and the task write and
 * onPostExecute reads.
 */
package com.telvivia.iptv.v2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks account.php for the account's message and VOD pack, then opens Choose with them and the
 * values Login passed. A failed request shows a toast and closes the screen.
 */
public class Enter extends Activity {

    Global global;
    String host;

    /**
     * Static, so they are shared by every Enter instance: a second Enter started before the first
     * finishes overwrites them.
     */
    static String ACTIVECODE_2, UID_2, SERIAL_2, MODEL_2, MSG_2, PACK_ID_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.enter);
        // The cast works only when Global is the application class; with any other class it throws
        // ClassCastException.
        global = ((Global) getApplicationContext());
        host = global.getHost();

        Intent data = getIntent();
        // getExtras() is null for an intent with no extras, so opening this screen without them
        // throws here.
        ACTIVECODE_2 = data.getExtras().getString("ACTIVECODE");
        UID_2 = data.getExtras().getString("UID");
        SERIAL_2 = data.getExtras().getString("SERIAL");
        MODEL_2 = data.getExtras().getString("MODEL");

        // Uri.encode percent-escapes each value so it cannot split the query; a code of "a b&c" is
        // sent as "a%20b%26c".
        new JSONAsyncTask().execute(host + "/account.php?login=" + Uri.encode(ACTIVECODE_2) + "&uid=" + Uri.encode(UID_2)
                + "&serial=" + Uri.encode(SERIAL_2) + "&model=" + Uri.encode(MODEL_2));
    }

    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Enter.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Not cancelable, so the back key cannot dismiss the dialog while the request runs.
            dialog.setCancelable(false);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {

                // Runs on the AsyncTask worker thread; the same call on the main thread would
                // throw NetworkOnMainThreadException.
                HttpGet httpget = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpget);

                int status = response.getStatusLine().getStatusCode();

                // Any other status, such as 404 or 500, skips the parse and ends in return false.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);

                    JSONObject jsono = new JSONObject(data);
                    // getString throws JSONException if the key is missing, so a reply without msg
                    // or pack_id counts as a failure; a numeric value such as 5 comes back as "5".
                    MSG_2 = jsono.getString("msg");
                    PACK_ID_2 = jsono.getString("pack_id");

                    return true;
                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached on a non-200 status or after one of the three caught exceptions.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Cancelled first so the dialog closes on both the failure and the success path.
            dialog.cancel();
            if (result == false) {
                Toast.makeText(getBaseContext(), "Unable to connect to the server", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // The extras keep the keys this screen read, plus MSG and PACK_ID from the reply.
            Intent i = new Intent(getBaseContext(), Choose.class);
            i.putExtra("ACTIVECODE", ACTIVECODE_2);
            i.putExtra("UID", UID_2);
            i.putExtra("SERIAL", SERIAL_2);
            i.putExtra("MODEL", MODEL_2);
            i.putExtra("MSG", MSG_2);
            i.putExtra("PACK_ID", PACK_ID_2);
            startActivity(i);
            // Finishing here means the back key in Choose does not return to this loading screen.
            finish();
        }
    }
}
