package it.dramefen.library;

/**
 * Minimal resources reference holder for the QR card parsing library.
 * Mirrors the Android Studio generated R.java for string resources only.
 */
public final class R {

    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f12001c;
        public static final int define_qrcardparsing = 0x7f120027;
        public static final int library_qrcardparsing_author = 0x7f120031;
        public static final int library_qrcardparsing_authorWebsite = 0x7f120032;
        public static final int library_qrcardparsing_classPath = 0x7f120033;
        public static final int library_qrcardparsing_isOpenSource = 0x7f120034;
        public static final int library_qrcardparsing_libraryDescription = 0x7f120035;
        public static final int library_qrcardparsing_libraryName = 0x7f120036;
        public static final int library_qrcardparsing_libraryVersion = 0x7f120037;
        public static final int library_qrcardparsing_libraryWebsite = 0x7f120038;
        public static final int library_qrcardparsing_licenseId = 0x7f120039;
        public static final int library_qrcardparsing_repositoryLink = 0x7f12003a;

        private string() {
        }
    }
}
