/*
 * Draws each row of ART into an off-screen image and saves it as a PNG under src/main/res, one
 * file per row. The font is checked once before the loop, so nothing is written when the check
 * fails. Each pass fills the shape, sizes the font to fit the word, centres the white text, then
 * frees the graphics context before writing the file.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Makes the placeholder art of the image buttons that have no text: each a word on one solid shape (a circle
 * for the player's buttons, else a rounded box). Needs a font with Chinese characters (Debian's
 * fonts-wqy-microhei). Run from the repository root: java tools/ButtonArt.java
 */
public class ButtonArt {

    /** file under src/main/res, width, height, shape colour, word (white) */
    private static final Object[][] ART = {
            {"drawable/ic_title_back.png", 48, 32, "#1677A6", "返回"},
            {"drawable/ic_share.png", 48, 32, "#1677A6", "分享"},
            {"drawable/ic_post.png", 48, 32, "#1677A6", "发帖"},
            {"drawable/ic_search.png", 48, 32, "#1677A6", "搜索"},
            {"drawable/movie_play_bt.png", 48, 48, "#2E8B3E", "播放"},
            {"drawable/movie_stop_bt.png", 48, 48, "#C0392B", "暂停"},
            {"drawable/movie_replay_bt.png", 48, 48, "#E67E22", "重播"},
            {"drawable/speak.png", 48, 32, "#2E8B3E", "外放"},
            {"drawable/earth.png", 48, 32, "#8E44AD", "听筒"},
            {"drawable/ic_class_full.png", 48, 32, "#34495E", "全屏"},
            {"drawable/ic_class_small.png", 48, 32, "#7F8C8D", "小屏"},
            {"drawable/up.png", 48, 24, "#1E9FDB", "展开"},
            {"drawable/down.png", 48, 24, "#1677A6", "收起"},
            {"drawable/ic_page_prev.png", 48, 32, "#34495E", "上页"},
            {"drawable/ic_page_next.png", 48, 32, "#34495E", "下页"},
            {"drawable/ic_reply.png", 48, 32, "#1E9FDB", "回复"},
            {"drawable/ic_camera.png", 48, 32, "#1E9FDB", "拍照"},
            {"drawable/ic_album.png", 48, 32, "#1E9FDB", "相册"},
            {"drawable/ic_add_photo.png", 48, 48, "#8A8A8A", "添加"},
            {"drawable/ic_delete.png", 48, 32, "#C0392B", "删除"},
            {"drawable/ic_clear.png", 48, 32, "#8A8A8A", "清除"},
            {"mipmap/ic_upvote_done.png", 32, 32, "#E74C3C", "赞"},
            {"mipmap/ic_barcode.png", 48, 32, "#333333", "二维码"},
    };

    public static void main(String[] args) throws Exception {
        Font font = new Font("WenQuanYi Micro Hei", Font.BOLD, 16);
        // canDisplayUpTo returns -1 only when every character of the sample string can be shown.
        if (font.canDisplayUpTo("返回二维码") != -1) {
            throw new IllegalStateException("no font with Chinese characters: apt-get install fonts-wqy-microhei");
        }
        for (Object[] art : ART) {
            // The casts rely on the ART column order (path, width, height, colour, word), so a row
            // with a different layout fails here with a ClassCastException.
            int w = (Integer) art[1], h = (Integer) art[2];
            String word = (String) art[4];
            // The ARGB type leaves every pixel outside the shape transparent.
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.decode((String) art[3]));
            // The shape depends only on the path, so the square 48x48 movie_ buttons get circles,
            // while ic_add_photo, also square, gets a rounded box.
            if (art[0].toString().contains("movie_")) {
                g.fillOval(0, 0, w, h);
            } else {
                g.fillRoundRect(0, 0, w, h, 10, 10);
            }
            // The size shrinks only when the word would not fit with a 6-pixel margin: for width
            // 48 and two characters, 42/2 = 21 gives 16, but three characters give 14.
            g.setFont(font.deriveFont(Math.min(16f, (w - 6f) / word.length())));
            FontMetrics m = g.getFontMetrics();
            g.setColor(Color.WHITE);
            // The baseline sits at the top of a centred text box plus the ascent, so the glyphs
            // are centred vertically as well as horizontally.
            g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
            g.dispose();
            // The path is relative to the working directory, and any existing file at that path is
            // replaced.
            ImageIO.write(image, "png", new File("src/main/res/" + art[0]));
        }
    }
}
