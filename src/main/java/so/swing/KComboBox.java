package so.swing;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComboBoxUI;

/**
 * Combo box whose UI comes from so.swing.plaf for the current look and feel.
 */
public class KComboBox extends JComboBox {

    public boolean isSwitchSupport() {
        return true;
    }

    @Override
    public void updateUI() {
        setUI(inferLookAndFeelUI());
    }

    protected ComboBoxUI inferLookAndFeelUI() {
        return inferLookAndFeelUI("KComboBoxUI");
    }

    /**
     * Creates so.swing.plaf.&lt;id&gt;.&lt;Id&gt;&lt;uiName&gt; for the Metal, Motif and Windows
     * looks, else (or where that class is missing) so.swing.plaf.basic.Basic&lt;uiName&gt;.
     */
    protected ComboBoxUI inferLookAndFeelUI(String uiName) {
        String id = UIManager.getLookAndFeel().getID();
        String basic = "so.swing.plaf.basic.Basic" + uiName;
        String name = "Metal".equals(id) || "Motif".equals(id) || "Windows".equals(id)
                ? "so.swing.plaf." + id.toLowerCase() + "." + id + uiName : basic;
        try {
            Class<?> c;
            try {
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                c = Class.forName(basic);
            }
            return (ComboBoxUI) c.getMethod("createUI", JComponent.class).invoke(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
