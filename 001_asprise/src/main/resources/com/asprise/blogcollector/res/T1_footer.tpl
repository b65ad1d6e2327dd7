<fo:block id="register" space-before.optimum="24pt" font-size="9pt" text-align="center">Made with BlogCollector <fo:basic-link external-destination="http://product.example/bc?src=lite" color="blue">http://product.example/bc</fo:basic-link></fo:block>
</fo:flow>
</fo:page-sequence>
</fo:root>
