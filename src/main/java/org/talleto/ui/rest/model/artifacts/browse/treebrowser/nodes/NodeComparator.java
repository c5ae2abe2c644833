package org.talleto.ui.rest.model.artifacts.browse.treebrowser.nodes;

import java.util.Comparator;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.talleto.common.ConstantValues;
import org.jfrog.common.legacy.maven.comparator.VersionComparator;
import org.jfrog.common.legacy.maven.comparator.VersionComparators;

public class NodeComparator implements Comparator<BaseNode> {

    //String contains splitter for nums first version 1_2
    private final Pattern splitNumsAndStrings = Pattern.compile("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
    private final VersionComparator numericVersionComparator = VersionComparators.getVersionComparator("numeric");

    /**
     * treeBrowser support both natural sort and new numeric sort
     * if natural sort set as system property then make default sort the natural sort
     *
     * @param node      - first node to compare
     * @param otherNode - second node to compare
     * @return sort result
     */
    @Override
    public int compare(BaseNode node, BaseNode otherNode) {
        // With numeric sort switched off, plain case-insensitive text order is used.
        if (!ConstantValues.treebrowserNumericSort.getBoolean()) {
            return compareNatural(node, otherNode);
        }
        // Folders come before files; numeric-mix ordering only separates nodes of the same kind.
        int compare = sortFolderFirst(node, otherNode);
        if (compare == 0) {
            return sortNumericFirst(node, otherNode);
        }
        return compare;
    }

    /**
     * compare tree items by natural text sort
     *
     * @param node      - first node to compare
     * @param otherNode - second node to compare
     * @return sort result
     */
    protected int compareNatural(BaseNode node, BaseNode otherNode) {
        // A ".." node sorts ahead of everything, then folders ahead of files.
        if (node.getText().equals("..") && otherNode.getText().equals("..") && node.isFolder() && otherNode.isFolder()) {
            return 0;
        } else if (node.getText().equals("..") || (node.isFolder() && !otherNode.isFolder())) {
            return -1;
        } else if (otherNode.getText().equals("..") || (!node.isFolder() && otherNode.isFolder())) {
            return 1;
        } else {
            return node.getText().compareToIgnoreCase(otherNode.getText());
        }
    }

    /**
     * always make sure that folder will be presented first
     *
     * @param node      - first node to compare
     * @param otherNode - second node to compare
     * @return sort result
     */
    private int sortFolderFirst(BaseNode node, BaseNode otherNode) {
        // Two folders, or two files, tie here and go on to the text comparison.
        if (node.isFolder() && otherNode.isFolder()) {
            return 0;
        }
        return node.isFolder() ? -1 : otherNode.isFolder() ? 1 : 0;
    }

    /**
     * tree node allow Numeric Alphabetic Mix Sort
     * by using numeric version semantics to sort text term
     * text are first splitter to number and non number fields
     * each field compare separately until compare return not zero result
     * @param node      first node to compare
     * @param otherNode second node to compare
     * @return Compare sort result
     */
    protected int sortNumericFirst(BaseNode node, BaseNode otherNode) {
        String[] first = splitNumsAndStrings.split(node.getText());
        String[] second = splitNumsAndStrings.split(otherNode.getText());
        int maxLengthOfSplits = Math.max(first.length, second.length);
        int compare = 0;
        // The position check must run before first[i] and second[i] are read, because it is what
        // keeps the index inside the shorter array.
        for (int i = 0; i < maxLengthOfSplits; i++) {
            // A shorter split list with an equal prefix sorts first ("lib" before "lib2"). A
            // number sorts before text at the same position ("10a" before "a10").
            compare = currentIndexCompare(i, first, second);
            if (compare != 0) {
                return compare;
            }
            if (StringUtils.isNumeric(first[i]) && StringUtils.isNumeric(second[i])) {
                // Numeric fields go to the version comparator rather than text comparison, under
                // which "10" would sort before "9"; so "v2" comes before "v10".
                compare = numericVersionComparator.compare(first[i], second[i]);
            } else {
                compare = first[i].compareToIgnoreCase(second[i]);
            }
            if (compare != 0) {
                return compare;
            }
        }
        // Reached only when every field matches ignoring case, so the result is 0.
        return compare;
    }

    /**
     * compare split fields at the given index with priority to numeric fields
     * a text that has no field at the index should be first
     * if first numeric and second not numeric then first should be first
     * if first not numeric and second numeric then second should be first
     * otherwise should return zero and continue compere
     *
     * @param index  - current field index
     * @param first  - first split text to compare
     * @param second second split text to compare
     * @return -1 first should be first
     * 1 second should be first
     * 0 continue compare in current method compere
     */
    private int currentIndexCompare(int index, String[] first, String[] second) {
        if (index >= first.length) {
            return -1;
        }
        if (index >= second.length) {
            return 1;
        }
        if (StringUtils.isNumeric(first[index]) && !StringUtils.isNumeric(second[index])) {
            return -1;
        }
        if (StringUtils.isNumeric(second[index]) && !StringUtils.isNumeric(first[index])) {
            return 1;
        }
        return 0;
    }
}
