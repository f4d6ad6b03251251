/*
 * Builds the launcher's menu bar: in standalone mode an application menu with an About item, then
 * File, Edit and View menus whose labels come from decryptString. Every item registers this object
 * as its listener. The single actionPerformed compares the event source with each field and
 * forwards the action to a LauncherBase call, such as opening a URL or download page, showing a
 * message, toggling full screen, leaving the game or showing the page viewer. At the end of
 * construction, LauncherBase.checkCount is incremented while runtime.check.Guard.flag is nonzero.
 * disableMenus and updateReloadLabel adjust items after the bar has been built.
 */
package com.weltaria.app;

import com.apple.cocoa.application.NSMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class AppMenuBar
extends JMenuBar
implements ActionListener
{
    /**
     * Launcher that receives every menu action and supplies the title, full screen support and
     * other text.
     */
    private LauncherBase game;
    /**
     * Created only in standalone mode and null otherwise; the aboutItem comparison in
     * actionPerformed then simply never matches.
     */
    private JMenu appMenu;
    private JMenuItem aboutItem;
    
// File actions
    private JMenu fileMenu;
    private JMenuItem newItem;
    private JMenuItem reloadItem;
    private JMenuItem fullScreenItem;
    private JMenuItem toggleMenuItem;

// Edit actions
    private JMenu editMenu;
    private JMenuItem undoItem;
    private JMenuItem cutItem;
    private JMenuItem pasteItem;
    private JMenuItem copyItem;
    
    // View actions
    private JMenu viewMenu;
    private JMenuItem zoomInItem;
    private JMenuItem shareItem;
    private JMenuItem zoomOutItem;
    private JMenuItem resetZoomItem;
    private JMenuItem helpItem;

    /**
     * Last state sent to the native menu bar; it starts false, so the first toggle passes true.
     */
    private boolean menuBarVisible = false;
    
    /**
     * Defaults to non-standalone, so no application menu or About item is built.
     */
    public AppMenuBar( LauncherBase runner ) { this( runner, false ); }
    
    public AppMenuBar( LauncherBase runner, boolean isStandalone ) {
        super();
        // Reads checkCount before any menu is built; the value is written back, plus one, only at
        // the end.
        int counter = LauncherBase.checkCount;
        
        game = runner;
        
        // The application menu is added first so it sits leftmost, ahead of File, Edit and View.
        if ( isStandalone ) {
            appMenu = new JMenu(decryptString("") + game.getAppTitle() + decryptString(""));
            aboutItem = new JMenuItem( decryptString("") + game.getAppTitle() );
            aboutItem.addActionListener(this);
            appMenu.add(aboutItem);
        
            add(appMenu);
        }
        
        fileMenu = new JMenu(decryptString(""));
        
        newItem = new JMenuItem(decryptString(""));
        newItem.addActionListener(this);
        fileMenu.add(newItem);
        
        fileMenu.addSeparator();
        
        reloadItem = new JMenuItem(decryptString(""));
        // META_MASK makes the shortcut Command+R on macOS; the full screen and toggle items use F
        // and D the same way.
        reloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.META_MASK));
        reloadItem.addActionListener(this);
        fileMenu.add(reloadItem);
        
        fileMenu.addSeparator();
        
        fullScreenItem = new JMenuItem(decryptString(""));
        // Greyed out when the launcher reports no full screen support, so the toggleFullScreen
        // branch can only be reached when it is supported.
        fullScreenItem.setEnabled(game.isFullScreenSupported());
        fullScreenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK));
        fullScreenItem.addActionListener(this);
        fileMenu.add(fullScreenItem);
        
        fileMenu.addSeparator();
        
        toggleMenuItem = new JMenuItem(decryptString(""));
        
        toggleMenuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_D, InputEvent.META_MASK));
        toggleMenuItem.addActionListener(this);
        fileMenu.add(toggleMenuItem);
        
        add(fileMenu);
        
        editMenu = new JMenu(decryptString(""));
        
        undoItem = new JMenuItem(decryptString(""));
        undoItem.addActionListener(this);
        editMenu.add(undoItem);
        
        editMenu.addSeparator();
        
        cutItem = new JMenuItem(decryptString(""));
        cutItem.addActionListener(this);
        editMenu.add(cutItem);
        
        pasteItem = new JMenuItem(decryptString(""));
        pasteItem.addActionListener(this);
        editMenu.add(pasteItem);
        
        editMenu.addSeparator();
        
        copyItem = new JMenuItem(decryptString(""));
        copyItem.addActionListener(this);
        editMenu.add(copyItem);
        
        add(editMenu);
        
        viewMenu = new JMenu(decryptString(""));
        
        // The share item's label begins with the app title, followed by a decoded suffix.
        shareItem = new JMenuItem( game.getAppTitle() + decryptString(""));
        shareItem.addActionListener(this);
        viewMenu.add(shareItem);
        
        resetZoomItem = new JMenuItem(decryptString(""));
        resetZoomItem.addActionListener(this);
        viewMenu.add(resetZoomItem);
        
        zoomInItem = new JMenuItem(decryptString(""));
        zoomInItem.addActionListener(this);
        viewMenu.add(zoomInItem);
        
        zoomOutItem = new JMenuItem(decryptString(""));
        zoomOutItem.addActionListener(this);
        viewMenu.add(zoomOutItem);
        
        viewMenu.addSeparator();
        
        helpItem = new JMenuItem(decryptString(""));
        helpItem.addActionListener(this);
        viewMenu.add(helpItem);
        
        add(viewMenu);
        
        // advance the shared check counter while the guard flag is set
        if (runtime.check.Guard.flag != 0) {
            // The new value is the count read at the start plus one, whatever checkCount held in
            // between.
            counter++;
            LauncherBase.checkCount = counter;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // Each item is a distinct object, so at most one branch runs per event, and sources not
        // listed here are ignored.
        if ( e.getSource() == fullScreenItem ) game.toggleFullScreen();
        else if ( e.getSource() == newItem ) game.leaveGame();
        else if ( e.getSource() == undoItem ) game.openUrl(decryptString(""));
        else if ( e.getSource() == copyItem ) game.openUrl(decryptString(""));
        else if( e.getSource() == cutItem ) game.openDownloadPage(decryptString(""));
        else if( e.getSource() == pasteItem ) game.openDownloadPage(decryptString(""));
        else if ( e.getSource() == reloadItem ) game.showPageViewer();
        else if ( e.getSource() == helpItem ) game.openUrl(decryptString("")); 
        else if ( e.getSource() == aboutItem ) new AboutDialog(game, game.getAppTitle(), game.getProductName() + " " + game.getBuildNumber()).setVisible(true);
        else if ( e.getSource() == zoomInItem ) game.showMessage(decryptString(""));
        else if ( e.getSource() == zoomOutItem ) game.showMessage(decryptString(""));
        else if ( e.getSource() == resetZoomItem ) game.showMessage(decryptString(""));
        else if ( e.getSource() == shareItem ) game.showMessage(decryptString("")+ game.getConfigFileName() + decryptString(""));
        else if ( e.getSource() == toggleMenuItem ) {
            // The flag is flipped before it is printed and sent, so both show the new state.
            menuBarVisible = ! menuBarVisible;
            System.out.println(decryptString("")+ menuBarVisible );
            // Uses Apple's Cocoa NSMenu to show or hide the native menu bar.
            NSMenu.setMenuBarVisible(menuBarVisible);
        }
    }

    /**
     * Disables the whole File menu and the cut and paste items; all other Edit and View items stay
     * active.
     */
    public void disableMenus()
    {
        fileMenu.setEnabled(false);
        cutItem.setEnabled(false);
        pasteItem.setEnabled(false);
    }

    public void updateReloadLabel()
    {
        // Only the reload item's text changes; its Command+R accelerator and its listener stay as
        // they were.
        reloadItem.setText(decryptString(""));
    }
    
    /**
     * Same scheme as AboutDialog's decoder but with different keys by position mod 5: '=', '1',
     * 'h', a space, then 'x'. A string encoded for one class therefore does not decode correctly
     * in the other.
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
                        decrypted[i] = (char) (encrypted[i] ^ '=');
                        break;
                    case 1:
                        decrypted[i] = (char) (encrypted[i] ^ '1');
                        break;
                    case 2:
                        decrypted[i] = (char) (encrypted[i] ^ 'h');
                        break;
                    case 3:
                        decrypted[i] = (char) (encrypted[i] ^ ' ');
                        break;
                    default:
                        decrypted[i] = (char) (encrypted[i] ^ 'x');
                        break;
                }
            }
        } else {
            decrypted = encrypted;
        }
        
        return new String(decrypted);
    
    }

}
