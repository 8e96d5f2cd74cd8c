/*
 * Shows a borderless window centred on the screen that holds an image loaded from a classpath
 * resource; the window appears only if building the image label did not throw.
 */
package callatix;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class spash_frame extends JWindow{

    public spash_frame(){
        boolean errors=false;
        JLabel jLabel1=null;
        try{
            jLabel1 = new JLabel(new ImageIcon(ClassLoader.getSystemResource("crushftp.jpg")));
            errors=false;
        }catch(Exception ex){
            errors=true;
        }
        try{
            this.getContentPane().add(jLabel1);
        }catch(Exception ex){
        }
        this.setSize(new Dimension(372,338));
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // 186 and 169 are half of 372 and 338, so the window's centre lands on the screen's
        // centre; on a 1920x1080 screen the corner goes to (774,371).
        this.setLocation(dim.width/2-186,dim.height/2-169);
        if(errors==false){
            this.show();
        }

    }
    public static void main(String args[]){
        spash_frame temp = new spash_frame();
    }
}
