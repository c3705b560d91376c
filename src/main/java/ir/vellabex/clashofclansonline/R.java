package ir.vellabex.clashofclansonline;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int howto=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int intro=0x7f020003;
        public static final int menuactive=0x7f020004;
        public static final int menudeactive=0x7f020005;
        public static final int menuexit=0x7f020006;
        public static final int menuhowto=0x7f020007;
        public static final int menuother=0x7f020008;
        public static final int menushare=0x7f020009;
        public static final int notfound=0x7f02000a;
    }
    public static final class id {
        public static final int btnno=0x7f06000c;
        public static final int btnok=0x7f060002;
        public static final int btnyes=0x7f06000b;
        public static final int imageView1=0x7f060001;
        public static final int imgactivedeactive=0x7f060007;
        public static final int imgexit=0x7f060006;
        public static final int imghowto=0x7f060005;
        public static final int imgother=0x7f060009;
        public static final int imgshare=0x7f060008;
        public static final int linMenuHolder=0x7f060003;
        public static final int linMenus=0x7f060004;
        public static final int scrollView1=0x7f060000;
        public static final int txttext=0x7f06000a;
    }
    public static final class layout {
        public static final int help=0x7f030000;
        public static final int main=0x7f030001;
        public static final int nonotif=0x7f030002;
        public static final int questiondialog=0x7f030003;
        public static final int splash=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050002;
        public static final int AppTheme=0x7f050003;
        public static final int MyDialogTheme=0x7f050000;
        public static final int Theme_Transparent=0x7f050001;
    }
}
