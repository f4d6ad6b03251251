/*
 * Builds a small fixed-size window with an icon, a wrapping read-only text showing the given
 * version string, and one button. Pressing that button or closing the window ends the whole
 * process. The constructor lays out and positions the window but does not show it, so the caller
 * must call setVisible, as AppMenuBar does. The icon path and button label combine the launcher's
 * config file name and app title with strings passed through decryptString.
 */
package com.weltaria.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class AboutDialog
extends JFrame
implements ActionListener
{
    /**
     * Launcher that supplies the config file name for the icon path and the title for the button
     * label.
     */
    private LauncherBase game;
    /**
     * Kept as a field so actionPerformed can compare the event source against it.
     */
    private JButton exitButton;
    
    public AboutDialog( LauncherBase runner, String title, String version ) {
        super( title );
        
        JPanel root = new JPanel();
        root.setLayout( new BorderLayout(10,10));
        
        game = runner;
        
        // The icon path places the config file name between two decoded strings and is loaded
        // through LoginFrame.loadIcon.
        ImageIcon logo = LoginFrame.loadIcon( decryptString("") + game.getConfigFileName() + decryptString(""));
        root.add(new JLabel(logo), BorderLayout.WEST);
        
        JPanel buttons = new JPanel( new FlowLayout(FlowLayout.RIGHT,0,0 ));
        exitButton = new JButton(decryptString("") +game.getAppTitle()); 
        buttons.add(exitButton);
        root.add(buttons,BorderLayout.SOUTH);
        
        exitButton.addActionListener(this);
        
        JTextArea info = new JTextArea(version);
        // A fixed preferred width of 300 makes the version text wrap at word boundaries inside
        // that width instead of widening the dialog.
        info.setPreferredSize(new Dimension(300, 64));
        info.setEditable(false);
        info.setLineWrap(true);
        info.setWrapStyleWord(true);
        // Non-opaque, so the panel behind the text area shows through.
        info.setOpaque(false);
        root.add(info, BorderLayout.CENTER);
        
        // Closing the window exits the JVM, the same as the button does, rather than only
        // disposing the window.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setResizable(false);
        
        // The outer FlowLayout leaves a 20 pixel gap around the root panel.
        getContentPane().setLayout( new FlowLayout(FlowLayout.CENTER,20,20));
        
        getContentPane().add( root );
        
        // Must run before the position is computed, because getWidth and getHeight are zero until
        // the window has been packed.
        pack();
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred horizontally and placed a third of the way down the free space, e.g. a 1280x800
        // screen with a 400x200 window gives x=440, y=200.
        setLocation( ( d.width - getWidth() ) / 2, ( d.height-getHeight())/3);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the exit button ends the process; events from any other source are ignored.
        if ( e.getSource() == exitButton )
            System.exit(0);
    }
    
    /**
     * XORs each character with a key chosen by its position mod 5: 'b', '4', '/', 0x0B, then '&'.
     * XOR is its own inverse, so the same keys also encode, and the output always has the input's
     * length.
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
                        decrypted[i] = (char) (encrypted[i] ^ 'b');
                        break;
                    case 1:
                        decrypted[i] = (char) (encrypted[i] ^ '4');
                        break;
                    case 2:
                        decrypted[i] = (char) (encrypted[i] ^ '/');
                        break;
                    case 3:
                        decrypted[i] = (char) (encrypted[i] ^ 0x0B);
                        break;
                    default:
                        decrypted[i] = (char) (encrypted[i] ^ '&');
                        break;
                }
            }
        } else {
            decrypted = encrypted;
        }
        
        return new String(decrypted);
    
    }

}
