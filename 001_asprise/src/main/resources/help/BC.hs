<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0">
  <title>BlogCollector Help</title>
  <maps>
    <homeID>intro</homeID>
    <mapref location="BCMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>BCTOC.xml</data>
  </view>
  <presentation default="true">
    <name>BC</name>
    <size width="640" height="480"/>
    <location x="100" y="100"/>
    <title>BlogCollector Help</title>
  </presentation>
</helpset>
