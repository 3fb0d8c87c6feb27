/*
 * Shows either a plain message or one news item, read-only, in a scroll pane that fills the panel.
 * Each constructor stores its content, sets mode to 1 for a plain string or 2 for a news item, and
 * then calls initLayout. initLayout's lazily built scroll pane reads mode to choose a word-wrapped
 * text area or an HTML editor pane. The content is rendered once, when that view is first created,
 * so later changes to the fields are never shown.
 */
package com.evdatia.rinex.fo.client.ts.ui.trade;

import com.evdatia.rinex.fo.client.ts.cache.ClientSession;
import com.evdatia.rinex.fo.client.ts.connection.DateConverter;
import com.evdatia.rinex.fo.client.ts.connection.DateFormatter;
import com.evdatia.rinex.fo.client.ts.common.FontSettings;
import com.evdatia.rinex.fo.client.ts.ui.base.BasePanel;
import com.evdatia.rinex.fo.client.ts.vo.NewsItemVo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Frame;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * ## 뉴스 창 패널
 */
public class NewsViewPanel extends BasePanel {

    private static final long serialVersionUID = 5607229462131474790L;

    /**
     * A fixed light grey used only by the news editor pane; the plain text area takes both of its
     * colours from config instead.
     */
    private static final Color BACKGROUND_COLOR = new Color(238, 238, 238);

    private static final String CONTENT_TYPE_HTML = "text/html";

    private static final String HTML_OPEN = "<html>";

    private static final String HTML_CLOSE = "</html>";

    private static final String HEAD_STYLE = "<head>body {font-family: arial}</head>";

    private static final String BODY_OPEN = "<body>";

    private static final String BODY_CLOSE = "</body>";

    private JScrollPane scrollPane = null;

    private JTextArea textArea = null;

    private Frame frame3;

    /**
     * Holds 1 for a plain text message shown in textArea or 2 for a news item shown in editorPane;
     * it is set only by the constructors.
     */
    private int mode; // 창에서 보여지는 컨텐츠 형식

    /**
     * Read only when mode is 1.
     */
    private String text;

    /**
     * Read only when mode is 2.
     */
    private NewsItemVo newsItem;

    private JEditorPane editorPane = null;

    /**
     * 일반 메시지 창을 위한 생성자
     */
    public NewsViewPanel(Frame frame, MessageSourceAccessor messageSourceAccessor, ClientSession clientSession, String text) {
        super(messageSourceAccessor, clientSession);
        this.frame3 = frame;
        // mode and text must be assigned before initLayout, because building the scroll pane reads
        // both.
        this.mode = 1;
        this.text = text;
        // 레이아웃 초기화
        initLayout();
    }

    /**
     * 뉴스 메시지 창을 위한 생성자
     */
    public NewsViewPanel(Frame frame, MessageSourceAccessor messageSourceAccessor, ClientSession clientSession, NewsItemVo newsItem) {
        super(messageSourceAccessor, clientSession);
        this.frame3 = frame;
        this.mode = 2;
        this.newsItem = newsItem;
        // 레이아웃 셋팅
        initLayout();
    }

    /**
     * The scroll pane is added as the CENTER region, so it takes all of the panel's space.
     */
    private void initLayout() {
        // BorderLayout 적용
        setLayout(new BorderLayout());
        // 가운데에 스크롤 패널 부착
        add(getScrollPane(), BorderLayout.CENTER);
    }

    private JTextArea getTextArea() {
        if (textArea == null) {
            // 텍스트 영역 생성
             
            textArea = new JTextArea();
            // 편집 금지
            textArea.setEditable(false);
            // 자동 줄바꿈 기능 적용 - 텍스트가 길 경우 잘라서 내림
            textArea.setLineWrap(true);
            // 자동 줄바꿈시 단어가 끝나는 지점에서 개행되게 함 (기본값은 글자 단위)
            textArea.setWrapStyleWord(true);
            textArea.setBackground(config.getTextAreaBackground());
            textArea.setForeground(config.getTextAreaForeground());
            // The caret is reset to 0 after setText so the view opens at the first line rather
            // than at the end of the inserted text.
            if (mode == 1) {
                textArea.setText(this.text);
                textArea.setCaretPosition(0);
            } else {
                // getScrollPane asks for the text area only in mode 1, so this branch runs only if
                // the getter is called in another mode.
                log.warn("Not supported message type [" + mode + "].");
            }
        }
        return textArea;
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            // Built once; mode decides which single view goes into the viewport, and the view for
            // the other mode is never created.
            if (mode == 1) {
                // 스크롤 패널에 텍스트 영역의 뷰포트를 적용
                scrollPane.setViewportView(getTextArea());
            } else if (mode == 2) {
                // 스크롤 패널에 에디터 패널의 뷰포트를 적용
                scrollPane.setViewportView(getEditorPane());
            }
        }
        return scrollPane;
    }

    /**
     * 메시지 타입이 2인 경우.(뉴스)
     */
    private JEditorPane getEditorPane() {
        if (editorPane == null) {
 
            editorPane = new JEditorPane();
            editorPane.setBackground(BACKGROUND_COLOR);
            editorPane.setForeground(Color.BLACK);
            editorPane.setEditable(false);
            editorPane.setContentType(CONTENT_TYPE_HTML);

			// Both sizes go into HTML font size attributes: the title uses the heading size, and
			// everything below the rule uses the body size.
			int headingSize = FontSettings.getTitleFontSize();

			int bodySize = FontSettings.getBodyFontSize();

            String text = "";

            if (mode == 2) {
                // The order is bold title, rule, italic publication date, description and then the
                // optional link; for example, a heading size of 4 gives "<font
                // size=4><b>title</b></font><br>".
                text += "<font size=" + headingSize + "><b>" + newsItem.getTitle() + "</b></font><br>";
                text += "<hr>";
                text += "<font size=" + bodySize + ">";

                text += "<i>";
				// The session turns the publication date into a Date, which is converted with the
				// session time zone and then formatted in that same zone.
				TimeZone timeZone = session.getTimeZone();
				Date date = session.toDate(newsItem.getPubDate());
				String dateText = DateFormatter.format("yyyy-MM-dd HH:mm:ss",
						DateConverter.convert(timeZone, date), timeZone);

                text += dateText;
                text += "</i><br><br>";

                text += newsItem.getDescription() + "<br><br>";

                // A null or blank link adds nothing, so no empty anchor appears.
                if (StringUtils.isNotBlank(newsItem.getLink())) {
                    text += "<a href=\"" + newsItem.getLink() + "\">";
                    text += newsItem.getLink();
                    text += "</a>";
                }

                text += "</font>";

                // The html, head and body wrapper is added only after every part has been
                // appended, so the text/html pane parses the whole result as one document.
                text = HTML_OPEN + HEAD_STYLE + BODY_OPEN + text + BODY_CLOSE + HTML_CLOSE;

                editorPane.setText(text);
                editorPane.setCaretPosition(0);

                // The listener is registered once, because this whole block runs only when the
                // pane is first built.
                editorPane.addHyperlinkListener(new HyperlinkListener() {
                    @Override
                    public void hyperlinkUpdate(HyperlinkEvent hle) {
                        // Hover events are ignored; only an activated link is opened.
                        if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                            try {
                                // 링크를 셸을 거치지 않고 기본 브라우저로 연다
                                Desktop.getDesktop().browse(hle.getURL().toURI());
                            } catch (Exception e) {
                                // If opening fails, for example because the desktop cannot browse
                                // or the URL cannot become a URI, a dialog over frame3 shows
                                // message.00037 with the URL, and the exception is logged.
                                String errMsg = messages.getMessage("message.00037", new Object[] { hle.getURL() }, getLocale());
                                JOptionPane.showMessageDialog(frame3, errMsg);
                                log.error(e, e);
                            }
                        }
                    }
                });
            } else {
                log.warn("Not supported message type [" + mode + "].");
            }
        }
        return editorPane;
    }

    /**
     * 색깔 코드 받이
     */
    private String colorHex() {
        Color color = config.getHighlightColor();
        return Integer.toHexString(color.getRed()) + Integer.toHexString(color.getGreen()) + Integer.toHexString(color.getBlue());
    }
}
