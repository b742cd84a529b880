/*
 * Fetches an HTML page with Jsoup on a background thread and turns each body row of the first
 * "formats-table" into a (link, format) pair. doInBackground passes the URL array to parseFormats,
 * and onPostExecute casts the result back and hands it to deliverResult on the main thread.
 * deliverResult sends a null or empty list to the callback's onError and any other list to
 * onSuccess. The callback must be set before execute, or the result is dropped.
 */
package com.privalia.video.downloader.downloadnew;

import android.os.AsyncTask;
import android.util.Log;

import com.privalia.video.downloader.model.StringPair;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FormatParserTask extends AsyncTask {

    /**
     * Read only in deliverResult on the main thread; while it is null, results are discarded.
     */
    private ParseCallback callback;

    public FormatParserTask(){}

    //-----------------------------------------------------------------------------

    public void setCallback(ParseCallback callback) {
        this.callback = callback;}

    //-----------------------------------------------------------------------------

    public ArrayList<StringPair> parseFormats(String... params) {

        // Returned as is when the table body has no rows, so the list can come back empty.
        ArrayList<StringPair> formatList = new ArrayList<>();
        try {
            // init parser
            Document document = Jsoup.connect(params[0]).get();

            Elements formatTables = document.select("table.formats-table");
            // A missing table, body, cell or link throws here or in the loop and lands in the
            // catch, which makes the whole result null rather than a partial list.
            Elements rows = formatTables.first().select("tbody").first().getElementsByTag("tr");

            String linkVideo = "";
            String sizeVideo = "";
            String formatVideo = "";

            for (int i = 0; i < rows.size(); i += 1) {

                Element row = rows.get(i).getElementsByTag("tr").first();
                String linkText = row.select("td").last().getElementsByTag("a").first().attr("href");
                Log.d("linkVideo", linkText);

                formatVideo = row.select("td").first().text();

                // Drops the last character of the first cell's text to build the size cell id; for
                // example "abc" gives "ab" and the selector "td#format-id-size-ab". An empty first
                // cell makes substring throw, which ends in the catch.
                String formatId = formatVideo.substring(0, formatVideo.length() - 1);

                String sizeCellSelector = "td#format-id-size-" + formatId;

                Log.d("idsize", sizeCellSelector);

                // Searches the whole document rather than just this row, and gives an empty string
                // when no cell matches; the size is only logged, not kept in the pair.
                sizeVideo = document.select(sizeCellSelector).text();
                Log.d("sizeVideo", sizeVideo);
                linkVideo = linkText;

                String item = formatVideo + " - " + sizeVideo + " - " + linkVideo;
                Log.d("item", item);

                // First value is the link's href, second is the format text.
                StringPair pair = new StringPair(linkVideo, formatVideo);
                formatList.add(pair);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            formatList = null;
        }
        return  formatList;

    }

    //-----------------------------------------------------------------------------

    public void deliverResult(ArrayList<StringPair> result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            // Null and empty both give the same "no data" message, so callers can't tell a failed
            // fetch from a page with no rows.
            if (result == null || result.size() == 0) {
                this.callback.onError("no data");
            } else {
                this.callback.onSuccess(result);
            }
        }
    }

    @Override
    public Object doInBackground(Object[] objects) {
        return parseFormats((String[]) objects);
    }

    @Override
    public void onPostExecute(Object o) {
        ArrayList<StringPair> result = (ArrayList<StringPair>) o;
        deliverResult(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

}//----------------
