/*
 * A SelectScreen variant with three tab buttons, a row of three badge checkboxes joined in one
 * SelectionGroup, and a text area for a title. It draws its own framed background with captions
 * around those widgets. The group's selected index drives getItemCount, and the text area supplies
 * getItemTitle, both as overrides for the SelectScreen base. onAction handles the lobby and
 * options tabs itself and passes every other event to the base class.
 */
package com.weltaria.crosswise.game;

import com.zalbevia.Bitmap;
import com.zalbevia.TextLayout;
import com.weltaria.input.ActionEvent2;
import com.weltaria.input.Display;
import com.weltaria.screen.SelectScreen;
import com.weltaria.screen.UiFactory;
import com.weltaria.widget.Button;
import com.weltaria.widget.CheckBox;
import com.weltaria.widget.ImageButton;
import com.weltaria.widget.Label;
import com.weltaria.input.widget.SelectionGroup;
import com.weltaria.widget.TextArea;

import java.awt.Rectangle;

/**
 * The game options.
 *
 */
public class OptionsScreen
        extends SelectScreen {
    
    /**
     * The lobby and options tabs get this screen as their handler; the new-table tab is drawn
     * pressed and gets no handler.
     */
    private ImageButton lobbyButton;
    private ImageButton newTableButton;
    private ImageButton optionsButton;
    
    /**
     * Kept for fillBackground, which takes the panel image, frame, border and fonts from it.
     */
    private Skin assets;
    /**
     * The array index matches the order in which the boxes join selectionGroup, and getItemCount
     * switches on that order.
     */
    private CheckBox[] optionBoxes;
    
    private TextArea titleInput;
    
    private SelectionGroup selectionGroup;
    
    /**
     * Host screen, used by the options tab to call openOptions.
     */
    private PlayScreen owner;

    public OptionsScreen(Display display, Skin assets, PlayScreen host) {
        super(display, assets, host);
        
        this.assets = assets;
        owner = host;
        
        lobbyButton = assets.createTabButton(25, 127, 145, decryptString(""));
        lobbyButton.addHandler(this);
        addWidget(lobbyButton);
        
        newTableButton = assets.createTabButton(477, 127, 140, decryptString(""));
        newTableButton.setPressed(true);
        addWidget(newTableButton);
        
        optionsButton = assets.createTabButton(375, 127, 100, decryptString(""));
        optionsButton.addHandler(this);
        addWidget(optionsButton);
        
        Label[] labels = new Label[3];
        optionBoxes = new CheckBox[3];
        selectionGroup = new SelectionGroup();
        
        int i = 0;
        while (i < 3) {
            // Columns are 75 pixels apart: labels at x 273, 348 and 423, and badges at 255, 330
            // and 405, each badge 18 pixels left of its label and one pixel lower.
            labels[i] = assets.createLabel(273 + i * 75, 255, 55, true, 0);
            optionBoxes[i] = assets.createBadge(255 + i * 75, 256, labels[i]);
            
            addWidget(optionBoxes[i]);
            addWidget(labels[i]);
            
            // Joining one group makes the three badges act as a single choice.
            selectionGroup.add(optionBoxes[i]);
            
            i++;
            if (Skin.skipFlag == 0) {
                continue;
            } else {
                break;
            }
        }
        
        labels[0].setText(decryptString(""));
        labels[1].setText(decryptString(""));
        labels[2].setText(decryptString(""));
        
        // The first badge is preselected, so getItemCount starts in case 0.
        optionBoxes[0].setChecked(true);
        
        titleInput = assets.createTextArea(255, 283, 150);
        addWidget(titleInput);
    }
    
    protected String getListTitle() {
        return "";
    }
    
    protected Button createConfirmButton(UiFactory factory) {
        // The confirm control is built as a checkbox in a 162x20 rectangle at (240, 305).
        return factory.createCheckBox(new Rectangle(240, 305, 162, 20),
                decryptString(""));
    }
    
    protected Label createTitleLabel(UiFactory factory) {
        return factory.createLabel(255, 226, 200, true, 0);
    }
    
    /**
     * The panel image is pasted at the origin first, then the base background is drawn, then the
     * frame and lines go on top; pasting the panel last would cover everything drawn before it.
     */
    protected void fillBackground(Bitmap canvas) {
        canvas.pasteAt(assets.getPanel(), 0, 0);
        
        super.fillBackground(canvas);
        
        assets.drawFrame(canvas, new Rectangle(143, 199, 354, 107));
        
        // White separator lines run from x 153 to 485 at y 247 and y 276, splitting the frame into
        // rows.
        canvas.setFillColor(0xFFFFFF);
        canvas.drawLine(153, 247, 485, 247);
        canvas.drawLine(153, 276, 485, 276);
        
        TextLayout font;
        canvas.setFillColor(0);
        // The heading uses the bold font (getFont(true)); the three row captions use the regular
        // font at x 161, 29 pixels apart.
        assets.getFont(true).drawText(canvas, decryptString(""), 157, 201);
        font = assets.getFont(false);
        font.drawText(canvas, decryptString(""), 161, 225);
        font.drawText(canvas, decryptString(""), 161, 254);
        font.drawText(canvas, decryptString(""), 161, 283);
        
        // Drawn at the titleInput's position (255, 283) and width 150, so it outlines the text
        // area.
        assets.drawBorder(canvas, 255, 283, 150);
    }
    
    /**
     * The lobby tab goes back, the options tab opens the host's options, and anything else,
     * including the confirm control, goes to the base handler.
     */
    public void onAction(ActionEvent2 ev) {
        if (ev.getSource() == lobbyButton) {
            onBack();
        } else if (ev.getSource() == optionsButton) {
            owner.openOptions();
        } else {
            super.onAction(ev);
        }
    }

    /**
     * Selected index 0 gives 10, 1 gives 20 and 2 gives 30; when Skin.skipFlag is nonzero, indexes
     * 0 and 1 also give 30. Any other index, such as one reported with no selection, yields 0.
     */
    protected int getItemCount() {
        int skip = Skin.skipFlag;
        int count = 0;
        switch (selectionGroup.getSelectedIndex()) {
            case 0: {
                count = 10;
                if (skip != 0) {
                    count = 30;
                }
                break;
            }
            case 1: {
                count = 20;
                if (skip != 0) {
                    count = 30;
                }
                break;
            }
            case 2: {
                count= 30;
                break;
            }
        }
        return count;
    }
    
    protected int getItemKind() {
        return 0;
    }
    
    /**
     * Returns the text area's content unchanged, which may be empty.
     */
    protected String getItemTitle() {
        return titleInput.getText();
    }
    
    /**
     * Decoder keys by position mod 5 are '^', 'r', 'Q', 'K', then 't'; applying the same keys
     * again restores the input.
     */
    private static String decryptString(String encryptStr) {
        
        char[] encrypted = encryptStr.toCharArray();
        int len = encrypted.length;
        
        // decode
        char[] decrypted;
        if (len > 0) {
            decrypted = new char[len];
            int i;
            for (i = 0; i < len; i++) {
                switch (i % 5) {
                    case 0:
                        decrypted[i] = (char) (encrypted[i] ^ '^');
                        break;
                    case 1:
                        decrypted[i] = (char) (encrypted[i] ^ 'r');
                        break;
                    case 2:
                        decrypted[i] = (char) (encrypted[i] ^ 'Q');
                        break;
                    case 3:
                        decrypted[i] = (char) (encrypted[i] ^ 'K');
                        break;
                    default:
                        decrypted[i] = (char) (encrypted[i] ^ 't');
                        break;
                }
            }
        } else {
            decrypted = encrypted;
        }
        
        return new String(decrypted);
    
    }

}
