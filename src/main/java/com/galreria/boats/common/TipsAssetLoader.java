/*
 * Loads a Tips collection from an XML file for the AssetManager. loadAsync parses the file off the
 * render thread into the shared tips field. loadSync, which the manager calls afterwards, just
 * hands that object back, so the two calls must stay paired for the same file.
 */
package com.galreria.boats.common;

import com.galreria.boats.question.Tip;
import com.galreria.boats.question.Tips;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TipsAssetLoader extends AsynchronousAssetLoader<Tips, TipsAssetLoader.TipsParameter>{
    private Tips tips = null;
    public TipsAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager assetManager, String fileName, FileHandle fileHandle, TipsParameter tipsParameter) {
        // A fresh Tips is made before parsing, so after a parse failure loadSync still returns an
        // object, either empty or partly filled.
        tips = new Tips();
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // never resolve external entities or DTDs
            documentBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = documentBuilder.parse(fileHandle.read());
            doc.getDocumentElement().normalize();
            NodeList tipTags = doc.getElementsByTagName("tips");
            // Only a document with exactly one <tips> element is read; with none or several, the
            // result stays empty.
            if (tipTags.getLength() == 1) {
                Node tipNode = tipTags.item(0);
                NodeList tipNodes = tipNode.getChildNodes();
                for (int i = 0; i < tipNodes.getLength(); i++) {
                    Node child = tipNodes.item(i);
                    // Each element child of <tips> becomes one Tip whatever its tag, and
                    // whitespace text between them is skipped. A missing text attribute yields an
                    // empty string.
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        Element tipElement = (Element) child;
                        Tip tip = new Tip(tipElement.getAttribute("text"));
                        tips.add(tip);
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Errors are only printed; the manager is not told that the load failed.
            e.printStackTrace();
        }
    }

    @Override
    public Tips loadSync(AssetManager assetManager, String fileName, FileHandle fileHandle, TipsParameter tipsParameter) {
        return tips;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle fileHandle, TipsParameter tipsParameter) {
        // Null tells the AssetManager there are no other assets to load first.
        return null;
    }

    public static class TipsParameter extends AssetLoaderParameters<Tips> { }
}
