/*
 * Renders help texts, FAQ entries and service alerts as one HTML page inside a WebView. setContent
 * compares the new data with what was last loaded and rebuilds only on a change. The page is built
 * by joining HTML fragments from string resources with one piece per alert, help entry and FAQ
 * entry. Markdown bodies are rendered by commonmark with raw HTML escaped. Link taps are passed on
 * as an app-wide intent instead of being loaded in the view.
 */
package no.norsavik.minside.frontpage.help;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import no.norsavik.iceservice.alerts.model.AlertModel;
import no.norsavik.iceservice.contentserver.model.help.FaqModel;
import no.norsavik.iceservice.contentserver.model.help.HelpFaqModel;
import no.norsavik.iceservice.contentserver.model.help.HelpModel;
import no.norsavik.minside.R;
import no.norsavik.minside.util.Util;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HelpWebView extends WebView {

    /**
     * Built once in init and reused to parse every help and FAQ body.
     */
    private Parser markdownParser;
    /**
     * The content and alerts last loaded; setContent compares new input against these to decide
     * whether to reload.
     */
    private HelpFaqModel myContent;
    private List<AlertModel> myAlerts;

    public HelpWebView(Context context) {
        super(context);
        init();
    }

    public HelpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each of the three constructors calls this, so the parser and link handling are in place
     * however the view is created.
     */
    private void init() {
        markdownParser = Parser.builder().build();
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The tapped URL is handed to Util.sendGlobalIntent with the application context
                // rather than the view's own context.
                Util.sendGlobalIntent(Uri.parse(request.getUrl().toString()), getContext().getApplicationContext());
                // Returning true tells the WebView not to load the URL itself, so the help page
                // stays shown.
                return true;
            }
        });
    }

    public void setContent (final HelpFaqModel content, final List<AlertModel> alerts) {
        // The page is rebuilt only when the content or the alerts differ from what was last shown.
        if (myContent==null || !myContent.equals(content) || !alerts.equals(myAlerts)) {
            myContent = content;
            myAlerts = alerts;
            String html = buildHtmlStringFromDataModel(content, alerts);
            // JavaScript is switched on before the page is loaded, so any script in the templates
            // can run.
            getSettings().setJavaScriptEnabled(true);
            // The asset base URL lets relative references in the templates resolve to files under
            // the app's assets folder.
            loadDataWithBaseURL("file:///android_asset/", html, "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    /**
     * Fragments are joined in a fixed order, each followed by a newline. With no alerts, two help
     * entries and one FAQ, the result is top, help start, two help pieces, middle, one FAQ piece,
     * bottom. The alert block (start, entries, bottom) is added only when the list is non-empty.
     */
    private String buildHtmlStringFromDataModel (HelpFaqModel model, List<AlertModel> alertModels) {
        String htmlTemplate = getContext().getString(R.string.help_html_top) + "\n";
        if (alertModels.size()>0) {
            htmlTemplate += getContext().getString(R.string.help_alert_start) + "\n";
            for (AlertModel alert : alertModels) {
                htmlTemplate += getAlertEntry(alert) + "\n";
            }
            htmlTemplate += getContext().getString(R.string.help_alert_bottom) + "\n";
        }
        htmlTemplate += getContext().getString(R.string.help_html_start) + "\n";
        for (HelpModel helpModel : model.getHelpModels()) {
            htmlTemplate += getHelpEntry(helpModel) + "\n";
        }
        htmlTemplate += getContext().getString(R.string.help_html_middle) + "\n";
        for (FaqModel faqModel : model.getFaqModels()) {
            htmlTemplate += getFaqEntry(faqModel) + "\n";
        }
        htmlTemplate += getContext().getString(R.string.help_html_bottom) + "\n";
        return htmlTemplate;
    }

    // The HTML templates contain placeholder tokens that are replaced with the model values
    // AlertModel hands out the alert texts as HTML already (Html.toHtml), so they go in as they are.
    private String getAlertEntry (AlertModel alertModel) {
        // Prints two-digit day, month and year joined by dots, then a hyphen, then hours and
        // minutes joined by a dot.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yy - HH.mm");
        // Only the formatted time is HTML-encoded; description and final text are inserted
        // unchanged.
        return getContext().getString(R.string.help_html_alert)
            .replace("YYYY", alertModel.getDescription())
            .replace("EEEE", TextUtils.htmlEncode(formatter.print(alertModel.getTime())))
            .replace("UUUU", alertModel.getFinalText());
    }

    private String getFaqEntry (FaqModel faqModel) {
        // The title is HTML-encoded before it replaces QQQQ, so angle brackets in a title show as
        // text.
        String faqPiece = getContext().getString(R.string.help_html_faq).replace("QQQQ", TextUtils.htmlEncode(faqModel.getTitle()));
        Node node = markdownParser.parse(faqModel.getBody());
        // escapeHtml(true) makes the renderer escape raw HTML in the markdown source instead of
        // passing it through; a new renderer is built for each entry.
        return faqPiece.replace("AAAA", HtmlRenderer.builder().escapeHtml(true).build().render(node));
    }

    private String getHelpEntry (HelpModel helpModel) {
        // Same steps as getFaqEntry, but with the heading in QQQQ and an extra pass over the
        // result.
        String helpPiece = getContext().getString(R.string.help_html_help).replace("QQQQ", TextUtils.htmlEncode(helpModel.getHeading()));
        Node node = markdownParser.parse(helpModel.getBody());
        // This replacement runs on the whole rendered piece, template included. Any "- [x]"
        // becomes "<br><b>x</b><br>"; a bracket outside such a pair stays as it is.
        return helpPiece.replace("AAAA", HtmlRenderer.builder().escapeHtml(true).build().render(node)).replaceAll("- \\[([^\\]]*)\\]", "<br><b>$1</b><br>");
    }
}
