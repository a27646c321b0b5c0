<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" tiledversion="1.3.1" name="puzzletileset" tilewidth="318" tileheight="318" tilecount="4" columns="4">
 <image source="tileset.png" width="1272" height="318"/>
 <tile id="1">
  <properties>
   <property name="edge" type="bool" value="false"/>
  </properties>
 </tile>
 <tile id="2">
  <properties>
   <property name="edge" type="bool" value="true"/>
  </properties>
 </tile>
</tileset>
