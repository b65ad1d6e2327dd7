<?xml version="1.0" encoding="UTF-8"?>
<fo:root xmlns:fo="http://www.w3.org/1999/XSL/Format">
<fo:layout-master-set>
<fo:simple-page-master master-name="cover_page" page-height="11in" page-width="8.26in" margin="0.5in 0.7in 0.4in 0.7in">
<fo:region-body margin-bottom="1.3in"/>
<fo:region-after extent="1.2in"/>
</fo:simple-page-master>
<fo:simple-page-master master-name="entry_page" page-height="11in" page-width="8.26in" margin="0.5in 0.7in 0.4in 0.7in">
<fo:region-body margin-bottom="1in"/>
<fo:region-after extent="0.9in"/>
</fo:simple-page-master>
</fo:layout-master-set>
