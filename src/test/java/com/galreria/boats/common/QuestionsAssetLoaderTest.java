/*
 * Loads question sets from XML files on the test class path through QuestionsAssetLoader. It
 * checks the parsed questions, their options in file order and which option is correct. A file
 * with a document type declaration loads as an empty set.
 */
package com.galreria.boats.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galreria.boats.GdxTestHost;
import com.galreria.boats.question.Question;
import com.galreria.boats.question.Questions;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.ClasspathFileHandleResolver;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuestionsAssetLoaderTest {

    @BeforeClass
    public static void startGdx() {
        // Run once for the class, the host sets up the Gdx globals that the AssetManager runs
        // against.
        GdxTestHost.start();
    }

    private static Questions load(String file) {
        // Each load uses a new manager, with the class path resolver on both manager and loader,
        // so the nav/ paths are found among the test resources.
        AssetManager assets = new AssetManager(new ClasspathFileHandleResolver());
        assets.setLoader(Questions.class, new QuestionsAssetLoader(new ClasspathFileHandleResolver()));
        assets.load(file, Questions.class);
        assets.finishLoading();
        return assets.get(file, Questions.class);
    }

    @Test
    public void questionsKeepTheirOptionsInOrderWithTheRightAnswer() {
        Questions questions = load("nav/questions.xml");

        assertEquals(2, questions.size());
        Question bins = questions.get(0);
        assertEquals("Which bin takes plastic bottles?", bins.getQuestion());
        assertEquals("Recycling", bins.getOptions().get(0).getOption());
        assertTrue(bins.getOptions().get(0).isCorrect());
        assertFalse(bins.getOptions().get(1).isCorrect());
        assertEquals("Hundreds of years", questions.get(1).getOptions().get(1).getOption());
        assertTrue(questions.get(1).getOptions().get(1).isCorrect());
    }

    @Test
    public void aFileWithADoctypeGivesNoQuestions() {
        assertTrue(load("nav/doctype.xml").isEmpty());
    }
}
