/*
 * Parses a questions XML file for the libGDX AssetManager in two phases: loadAsync builds a
 * Questions object from the file and keeps it in a field, and loadSync hands that same object
 * back. Each element child of the one questions element becomes a Question built from its text
 * attribute, and each option element beneath that child becomes an Option added to it. The loader
 * shares one result field across loads, so loadSync returns whatever the latest loadAsync
 * produced.
 */
package com.galreria.boats.common;

import com.galreria.boats.question.Option;
import com.galreria.boats.question.Question;
import com.galreria.boats.question.Questions;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML loader of questions the user is exposed to while playing Boats game
 *
 */
public class QuestionsAssetLoader extends AsynchronousAssetLoader<Questions, QuestionsAssetLoader.QuestionsParameter> {

	/**
	 * Null until the first loadAsync call, then replaced by a new object on every call.
	 */
	private Questions questions;
	
	/**
	 * initialize QuestionsAssetLoader with the given file resolver
	 * @param resolver
	 */
	public QuestionsAssetLoader(FileHandleResolver resolver) {
		super(resolver);
		this.questions = null;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, QuestionsParameter parameter) {
		
		// Created before parsing, so if reading or parsing fails the stack trace is printed and
		// loadSync still returns this object, empty or partly filled.
		questions = new Questions();
		
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations so external entities are never resolved
			try {
				dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not know this feature; entity expansion is still turned off below
			}
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file.read());
			doc.getDocumentElement().normalize();
			
			NodeList qNodes = doc.getElementsByTagName("questions");
			
			// With zero or several questions elements nothing is read and the result stays empty.
			if (qNodes.getLength() == 1) {
				Node qNode = qNodes.item(0);
				NodeList qChildNodes = qNode.getChildNodes();
				for (int i = 0; i < qChildNodes.getLength(); i++) {
					Node childNode = qChildNodes.item(i);
					// Only element children count, so whitespace text and comments between
					// questions are skipped; the child's tag name is not checked.
					if (childNode.getNodeType() == Node.ELEMENT_NODE) {
						Element childElement = (Element) childNode;
						// read question
						Question question = new Question(childElement.getAttribute("text"));
						// This searches all descendants, so option elements nested deeper inside a
						// question still attach to it.
						NodeList oNodes = childElement.getElementsByTagName("option");
						for (int j = 0; j < oNodes.getLength(); j++) {
							Node oNode = oNodes.item(j);
							if (oNode.getNodeType() == Node.ELEMENT_NODE) {
								Element optionElement = (Element) oNode;
								// A missing correct attribute gives an empty string and counts as
								// false, so only "true" in any letter case marks a correct option.
								Option option = new Option(optionElement.getAttribute("text"), optionElement.getAttribute("correct").equalsIgnoreCase("true") ? true : false);
								question.addOption(option);
							}
						}
						questions.add(question);
					}
				}
			}
		
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	@Override
	public Questions loadSync(AssetManager manager, String fileName, FileHandle file, QuestionsParameter parameter) {
		return questions;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, QuestionsParameter parameter) {
		return null;
	}
	
	/**
	 * Carries no settings of its own; it only fills the loader's generic parameter type.
	 */
	public static class QuestionsParameter extends AssetLoaderParameters<Questions> {}
}
